/*
 * Reports that no match exists for an expanded name. The name is required and is passed whole as
 * the single message argument, under the key also given to the base constructor.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * No match found for the given name.
 */
public final class QmExprExceptionNoMatching extends QmExprException {

    private final ExpandedName m_name;
    
    public QmExprExceptionNoMatching(ExpandedName name, QmExpr expr) {
        super("XPATH-100021", expr);
        // A null name throws NullPointerException, which happens after the base constructor has
        // already run.
        if (name == null) {
            throw new NullPointerException();
        }
        m_name = name;
    }
    
    public String getPatternKey() {
        return "XPATH-100021";
    }

    public Object[] getArguments() {
        return new Object[] {m_name};
    }
}
