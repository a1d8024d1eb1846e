package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * <p>
 * Elements that have a repeating location path but are not declared repeating.
 * </p>
 */
public final class QmExprExceptionRepeatingInNonRepeating extends QmExprException {

    /**
     * No element name is recorded here. Only the expression is passed to the superclass, and the
     * arguments are empty.
     */
    public QmExprExceptionRepeatingInNonRepeating(QmExpr expr) {
        super("XPATH-100002", expr);
    }
    
    public String getPatternKey() {
        return "XPATH-100002";
    }

    public Object[] getArguments() {
        return new Object[0];
    }
}
