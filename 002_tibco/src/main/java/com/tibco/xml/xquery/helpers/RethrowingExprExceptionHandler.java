package com.tibco.xml.xquery.helpers;

import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionHandler;

/**
 * An ExprExceptionHandler which rethrows errors and ignores warnings.
 *
 */
class RethrowingExprExceptionHandler implements ExprExceptionHandler {
    /**
     * The handler keeps no state, so one shared instance serves every caller.
     */
    private static final ExprExceptionHandler INSTANCE = new RethrowingExprExceptionHandler();

    /**
     * Private ctor
     */
    private RethrowingExprExceptionHandler() {
    }

    /**
     * Returns the singleton instance of this class.
     * @return the singleton instance of this class.
     */
    public static ExprExceptionHandler getInstance() {
        return INSTANCE;
    }

    /**
     * {@inheritDoc}
     */
    public void error(ExprException exception) throws ExprException {
        // Recoverable errors are not recovered: the same exception reaches the caller, exactly as
        // for fatal errors, while warnings are dropped.
        throw exception;
    }

    /**
     * {@inheritDoc}
     */
    public void fatalError(ExprException exception) throws ExprException {
        throw exception;
    }

    /**
     * {@inheritDoc}
     */
    public void warning(ExprException exception) throws ExprException {
    }

}
