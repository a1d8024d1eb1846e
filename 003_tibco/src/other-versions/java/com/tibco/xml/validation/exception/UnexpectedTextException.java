/*
 * Reports text where none is allowed. The text is stored as argument 0, which the pattern
 * `unexpected text` does not show.
 */
package com.tibco.xml.validation.exception;

public class UnexpectedTextException extends ValidationException {
	
	private Object[] m_arguments;

	public UnexpectedTextException(String text) {
		m_arguments=new Object[1];
		m_arguments[0]=text;
	}
	
	public String getText() {
		return (String) m_arguments[0];
	}
	
	public String getPatternKey() {
		return "UnexpectedTextException";
	}

	public Object[] getArguments() {
		return m_arguments;
	}

}
