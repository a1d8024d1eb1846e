/*
 * Adapts a JAXP ErrorListener to the expression engine's ExprExceptionHandler. Each of the three
 * severities wraps the ExprException in a TransformerException and passes it to the matching
 * listener method. If the listener throws, that exception is wrapped back into an ExprException
 * and rethrown. Whether evaluation stops therefore depends on the listener, and the factory's
 * default PrintingErrorListener throws only from fatalError.
 */
package com.tibco.xml.transform.trax;

import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionHandler;

import javax.xml.transform.ErrorListener;
import javax.xml.transform.TransformerException;

class ErrorListenerExceptionHandler implements ExprExceptionHandler {

	private final ErrorListener errorListener;

	/**
	 * Creates a new ErrorListenerExceptionHandler object.
	 * 
	 * @param errorListener
	 */
	public ErrorListenerExceptionHandler(ErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	/**
	 * @see com.tibco.xml.xquery.ExprExceptionHandler#error(com.tibco.xml.xquery.ExprException)
	 */
	public void error(ExprException ee) throws ExprException {
		try {
			errorListener.error(new TransformerException(ee));
		}
		catch (TransformerException e) {
			throw new ExprException(e);
		}
	}

	/**
	 * @see com.tibco.xml.xquery.ExprExceptionHandler#fatalError(com.tibco.xml.xquery.ExprException)
	 */
	public void fatalError(ExprException ee) throws ExprException {
		try {
			errorListener.fatalError(new TransformerException(ee));
		}
		catch (TransformerException e) {
			throw new ExprException(e);
		}
		
	}

	/**
	 * @see com.tibco.xml.xquery.ExprExceptionHandler#warning(com.tibco.xml.xquery.ExprException)
	 */
	public void warning(ExprException ee) throws ExprException {
		try {
			errorListener.warning(new TransformerException(ee));
		}
		catch (TransformerException e) {
			throw new ExprException(e);
		}
	}

}
