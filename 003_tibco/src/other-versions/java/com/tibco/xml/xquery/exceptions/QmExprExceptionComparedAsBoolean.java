package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * The exception detects when atomization of a comparison operation results 
 * in a conversion to <code>xdt:boolean</code>.
 */
public final class QmExprExceptionComparedAsBoolean extends QmExprException {
    public QmExprExceptionComparedAsBoolean(QmExpr expr) {
        // This code must match the pattern key below.
        super("XPATH-200004", expr);
    }

    public String getPatternKey() {
        return "XPATH-200004";
    }
   
    public Object[] getArguments() {
        // The pattern takes no arguments; an empty array is returned rather than null.
        return new Object[0];
    }
}
