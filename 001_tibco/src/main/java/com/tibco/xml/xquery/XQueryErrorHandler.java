package com.tibco.xml.xquery;

/**
 * An interface for reporting XQuery exceptions.
 */
public interface XQueryErrorHandler
{
    /**
     * Reports recoverable error.
     */
    void error(ExprException e) throws ExprException;

    /**
     * Reports non-recoverable error.
     */
    void fatalError(ExprException e) throws ExprException;

    /**
     * Reports warning.
     */
    void warning(ExprException e) throws ExprException;
}
