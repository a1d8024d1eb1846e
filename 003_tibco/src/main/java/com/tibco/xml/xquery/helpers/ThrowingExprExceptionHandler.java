package com.tibco.xml.xquery.helpers;

import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionHandler;

/**
 * This class is a singleton and throws any error that is reported to it.
 *
 */
class ThrowingExprExceptionHandler implements ExprExceptionHandler {

    /**
     * Stateless, so one shared instance serves every caller.
     */
    private static final ExprExceptionHandler INSTANCE = new ThrowingExprExceptionHandler();

    private ThrowingExprExceptionHandler() {
        // never constructed externally
    }
    public static ExprExceptionHandler getInstance() {
        return INSTANCE;
    }
    /**
     * Errors and fatal errors are both thrown back to the caller, so the first reported error
     * stops evaluation.
     */
    public void error(ExprException exception) throws ExprException {
        throw exception;
    }

    public void fatalError(ExprException exception) throws ExprException {
        throw exception;
    }

    /**
     * Warnings are dropped, so evaluation carries on after them.
     */
    public void warning(ExprException exception) throws ExprException {
        // warnings are ignored
    }

}
