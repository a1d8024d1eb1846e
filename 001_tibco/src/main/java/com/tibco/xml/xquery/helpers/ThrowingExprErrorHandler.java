package com.tibco.xml.xquery.helpers;

import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.XQueryErrorHandler;

/**
 * Error handler that throws an exception every time an error is reported.
 *
 */
class ThrowingExprErrorHandler implements XQueryErrorHandler {

    /**
     * The handler holds no state, so one shared instance serves every caller. The private
     * constructor prevents any other instance.
     */
    private static final XQueryErrorHandler THROWING_HANDLER = new ThrowingExprErrorHandler();
    
    /**
     * Get the singleton instance of the throwing exception handler.
     */
    public static XQueryErrorHandler getInstance() {
        return THROWING_HANDLER;
    }
    
    /**
     * @see com.tibco.xml.xquery.XQueryErrorHandler#error(com.tibco.xml.xquery.ExprException)
     */
    public void error(ExprException ex) throws ExprException {
        // Rethrows the reported exception unchanged, so evaluation stops at the first error.
        throw ex;
    }
    
    /**
     * @see com.tibco.xml.xquery.XQueryErrorHandler#fatalError(com.tibco.xml.xquery.ExprException)
     */
    public void fatalError(ExprException ex) throws ExprException {
        // Fatal errors stop evaluation the same way. Warnings, below, are dropped without any
        // effect.
        throw ex;
    }

    /**
     * @see com.tibco.xml.xquery.XQueryErrorHandler#warning(com.tibco.xml.xquery.ExprException)
     */
    public void warning(ExprException ex) throws ExprException {
    }
    
    
    private ThrowingExprErrorHandler() {
    }
}
