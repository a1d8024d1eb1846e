/*
 * Flags a boolean conversion on a model expression that always yields true. The pattern key
 * repeats the code passed to super, and the message has no arguments.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * The exception detects when a boolean conversion always returns <code>true</code>.
 */
public final class QmExprExceptionBooleanFromStringAlwaysTrue extends QmExprException {
    public QmExprExceptionBooleanFromStringAlwaysTrue(QmExpr expr) {
        super("XPATH-200003", expr);
    }

    public String getPatternKey() {
        return "XPATH-200003";
    }    
    
    public Object[] getArguments() {
        // Empty because the pattern needs no fill-ins.
        return new Object[0];
    }
}
