/*
 * An expression error with no message values, whose constructor and getPatternKey return the same
 * fixed key.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

public final class QmExprExceptionNoMatchingText extends QmExprException {

    public QmExprExceptionNoMatchingText(QmExpr expr) {
        super("XPATH-200006", expr);
    }
    
    public String getPatternKey() {
        return "XPATH-200006";
    }

    public Object[] getArguments() {
        return new Object[0];
    }
}
