/*
 * Expression error keyed to XPATH-300001 that wraps another exception and exposes only that
 * exception's message as its single argument.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

public final class WrappedExceptionError
        extends ExprException2 {

    private final Exception exception;

    public String getPatternKey() {
        return "XPATH-300001"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return new Object[] {exception.getMessage()};
    }

    public WrappedExceptionError(Exception cause, Expr span) {
        super("XPATH-300001", span); //$NON-NLS-1$
        this.exception = cause;
    }

}
