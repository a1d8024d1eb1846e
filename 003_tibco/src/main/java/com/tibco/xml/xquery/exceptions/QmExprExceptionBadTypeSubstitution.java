/*
 * Flags a bad type substitution found on a model expression. The code given to super doubles as
 * the pattern key, and the offending name is the only message argument.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * Exception raised when a bad type substitution is dectected.
 */
public final class QmExprExceptionBadTypeSubstitution extends QmExprException {
    /**
     * Passed to the message pattern unchanged, not converted to a display form.
     */
    private final ExpandedName m_name;

    public QmExprExceptionBadTypeSubstitution(ExpandedName name, QmExpr expr) {
        super("XPATH-100110", expr);
        m_name = name;
    }
    
    public String getPatternKey() {
        return "XPATH-100110";
    }
    
    public Object[] getArguments() {
        return new Object[] {m_name};
    }    
}
