/*
 * An expression error with no message values: a single fixed key is given to the base constructor
 * and returned by getPatternKey, and getArguments is empty.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionExpectedMoreThanOne extends QmExprException {

    public QmExprExceptionExpectedMoreThanOne(QmExpr expr) {
        super("XPATH-100003", expr);
    }
    
    public String getPatternKey() {
        return "XPATH-100003";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
