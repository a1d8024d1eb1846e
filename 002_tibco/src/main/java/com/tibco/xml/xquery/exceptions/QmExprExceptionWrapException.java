/*
 * Wraps a caught Exception in an expression exception tied to a QmExpr, under one fixed pattern
 * key.
 */
package com.tibco.xml.xquery.exceptions;

import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprException;

/**
 * Generic "I caught an exception" exception.
 */
public final class QmExprExceptionWrapException extends QmExprException {

    private final Exception m_exception;

    public QmExprExceptionWrapException(Exception exception, QmExpr expr) {
        super("XPATH-300001", expr);
        m_exception = exception;
    }

    /**
     * {@inheritDoc}
     */
    public String getPatternKey() {
        return "XPATH-300001";
    }

    /**
     * {@inheritDoc}
     */
    public Object[] getArguments() {
        // Yields one argument, the wrapped exception's message, which is null when that exception
        // has no message.
        return new Object[] { m_exception.getMessage() };
    }

}
