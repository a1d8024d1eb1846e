/*
 * Wraps an exception raised while compiling a simple type, keeping that cause and a string code
 * for callers to inspect.
 */
package com.tibco.xml.channel.simpletypecompiler;

/**
 * Exception indicating an error occurred during simple type compilation.
 */
public class SimpleTypeCompilerException extends Exception {

	public SimpleTypeCompilerException(Exception cause, String code) {
		// The message comes from the cause, so the cause must not be null.
		super(cause.getLocalizedMessage());
		m_cause = cause;
		m_code = code;
	}

	public Exception getExceptionCause() {
		return m_cause;
	}

	public String getCode() {
		return m_code;
	}

	private final Exception m_cause;
	private final String m_code;
}
