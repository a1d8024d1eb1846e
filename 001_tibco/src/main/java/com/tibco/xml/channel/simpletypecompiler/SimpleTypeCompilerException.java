package com.tibco.xml.channel.simpletypecompiler;

/**
 * An exception which occurred while compiling or fetching a simple type compiler to evaluate a simple type.
 * 
 */
public class SimpleTypeCompilerException extends Exception {
	private final Exception cause;
	private final String code;
	
	/**
	 * Get the reported exception.
	 * @return the exception
	 */
	public Exception getExceptionCause() {
		return cause;
	}
	
	/**
	 * Get the exception code.
	 * @return the code
	 */
	public String getCode() {
		return code;
	}

	/**
	 * Constructor wrapping an exception with a code.
	 * @param e exception object
	 * @param code the exception code
	 */
	public SimpleTypeCompilerException(Exception e, String code) {
		// The message is taken from the wrapped exception, so e must not be null.
		// Throwable.getCause() stays unset, so callers must read getExceptionCause().
		super(e.getLocalizedMessage());
		this.cause = e;
		this.code = code;
	}
}
