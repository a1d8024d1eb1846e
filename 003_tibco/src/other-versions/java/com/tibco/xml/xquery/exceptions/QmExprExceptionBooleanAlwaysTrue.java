/*
 * Flags a model expression that always evaluates to true. The pattern key repeats the code passed
 * to super, and the message takes no arguments.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * Exception raised when an expression will always return <code>true</code>.
 */
public final class QmExprExceptionBooleanAlwaysTrue extends QmExprException {
    public QmExprExceptionBooleanAlwaysTrue(QmExpr expr) {
        super("XPATH-200002", expr);
    }

    public String getPatternKey() {
        return "XPATH-200002";
    }
    
    public Object[] getArguments() {
        // Empty because the pattern needs no fill-ins.
        return new Object[0];
    }
}
