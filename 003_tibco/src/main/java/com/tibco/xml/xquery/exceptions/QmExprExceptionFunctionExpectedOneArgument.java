/*
 * Carries only the expression and a fixed pattern key, and getArguments returns an empty array, so
 * the message needs no values filled in.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * The given function must be used with a single argument.
 */
public final class QmExprExceptionFunctionExpectedOneArgument extends QmExprException {

    public QmExprExceptionFunctionExpectedOneArgument(QmExpr expr) {
        super("XPATH-100013", expr);
    }
    
    public String getPatternKey() {
        return "XPATH-100013";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
