/*
 * An argument-free expression error; the constructor and getPatternKey share one fixed key, and
 * getArguments returns a new empty array on every call.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionExceedsMaximumOccurrence extends QmExprException {

    public QmExprExceptionExceedsMaximumOccurrence(QmExpr expr) {
        super("XPATH-100004", expr);
    }
    
    public String getPatternKey() {
        return "XPATH-100004";
    }

    public Object[] getArguments() {
        return new Object[] {};
    }
}
