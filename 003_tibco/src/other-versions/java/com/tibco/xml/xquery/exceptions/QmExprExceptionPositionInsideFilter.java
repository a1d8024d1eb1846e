/*
 * An argument-free expression error; the key sent to the base constructor is the same one
 * getPatternKey returns, and getArguments is always empty.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionPositionInsideFilter extends QmExprException {

    public QmExprExceptionPositionInsideFilter(QmExpr expr) {
        super("XPATH-200010", expr);
    }
    
    public String getPatternKey() {
        return "XPATH-200010";
    }

    public Object[] getArguments() {
        return new Object[0];
    }
}
