/*
 * Passes each XQuery error, fatal error and warning to a TrAX ErrorListener at the same severity,
 * wrapped in a TransformerException. When the listener returns normally, the report counts as
 * handled and the method returns without throwing. When the listener throws, its
 * TransformerException is wrapped in an ExprException and rethrown to the caller.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.XQueryErrorHandler;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

/**
 * Map an XQueryErrorHandler to a TRAX ErrorListener.
 */
class ExprExceptionAdapter implements XQueryErrorHandler {

    private final ErrorListener listener;

    public void error(ExprException e) throws ExprException {
        try {
            listener.error(new TransformerException(e));
        } catch (TransformerException ex) {
            throw new ExprException(ex);
        }
    }

    public void fatalError(ExprException e) throws ExprException {
        try {
            listener.fatalError(new TransformerException(e));
        } catch (TransformerException ex) {
            throw new ExprException(ex);
        }
    }

    public void warning(ExprException e) throws ExprException {
        try {
            listener.warning(new TransformerException(e));
        } catch (TransformerException ex) {
            throw new ExprException(ex);
        }
    }

    public ExprExceptionAdapter(ErrorListener listener) {
        this.listener = listener;
    }

}
