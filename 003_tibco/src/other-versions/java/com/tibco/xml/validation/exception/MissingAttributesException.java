/*
 * Reports a required attribute that is absent, with its name as the only message argument, shown
 * by the pattern `attribute "{0}" is required`.
 */
package com.tibco.xml.validation.exception;

public class MissingAttributesException extends ValidationException {

	private Object[] m_arguments;
	
	public MissingAttributesException(Object qname) {
		m_arguments=new Object[1];
		m_arguments[0]=qname;
	}
	
	public String getPatternKey() {
		return "MissingAttributesException";
	}

	public Object[] getArguments() {
		return m_arguments;
	}
	
}
