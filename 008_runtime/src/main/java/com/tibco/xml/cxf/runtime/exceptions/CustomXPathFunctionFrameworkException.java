package com.tibco.xml.cxf.runtime.exceptions;

/**
 * <p>Exception which should be thrown when a general error occurs with the custom function framework
 * 
 *
 */
public class CustomXPathFunctionFrameworkException extends Exception {

	private static final long serialVersionUID = 1679173804398171250L;

	/**
	 * A checked exception, so callers of the framework's init must catch or declare it.
	 */
	public CustomXPathFunctionFrameworkException(String message) {
		super(message);
	}
}
