package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * The exception detects when atomization of a comparison operation results 
 * in a conversion to <code>xdt:boolean</code> and at least one operand is 
 * numeric.
 */
public final class QmExprExceptionComparedAsBooleanNumber extends QmExprException {
    public QmExprExceptionComparedAsBooleanNumber(QmExpr expr) {
        // This code must match the pattern key below, and it differs from the non-numeric variant.
        super("XPATH-200005", expr);
    }

    public String getPatternKey() {
        return "XPATH-200005";
    }
   
    public Object[] getArguments() {
        // The pattern takes no arguments; an empty array is returned rather than null.
        return new Object[0];
    }
}
