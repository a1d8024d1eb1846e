/*
 * Reports a value that fails to parse for a schema type. It stores the value, the type, a code
 * string and the original message text as arguments 0 to 3. The pattern `{3}` shows only the
 * original text, and the other arguments are read through the getters.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.schema.SmType;

public class ValueParseException extends ValidationException {
	
	private Object[] m_arguments;

	public ValueParseException(String value, SmType type, String codeString, String originalText) {
		m_arguments=new Object[4];
		m_arguments[0]=value;
		m_arguments[1]=type;
		m_arguments[2]=codeString;
		m_arguments[3]=originalText;
	}
	       
	public ValueParseException(String value, SmType type, String originalText) {
		// Delegates to the four-argument constructor with the code string
		// `SIMPLE_E_INVALID_VALUE_FOR_TYPE`, so the shorter form still fills all four slots.
		this(value, type, "SIMPLE_E_INVALID_VALUE_FOR_TYPE", originalText);
	}

	public String getValue() {
		return (String) m_arguments[0];
	}

	public SmType getType() {
		return (SmType) m_arguments[1];
	}
	
	public String getCodeString() {
		return (String) m_arguments[2];
	}
	
	/**
	 * returns the text of the exception message when it came into existence.
	 * @return the original text
	 */
	public String getOriginalText() {
		return (String) m_arguments[3];
	}
	
	public String getPatternKey() {
		return "ValueParseException";
	}
	public Object[] getArguments() {
		return m_arguments;
	}

}
