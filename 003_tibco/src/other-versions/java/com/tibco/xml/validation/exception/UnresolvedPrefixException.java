/*
 * Reports a QName prefix with no binding. The prefix and the full value are arguments 0 and 1.
 */
package com.tibco.xml.validation.exception;

public class UnresolvedPrefixException extends ValidationException {
	
	private Object[] m_arguments;

	public UnresolvedPrefixException(String prefix, String value) {
		m_arguments=new Object[2];
		m_arguments[0]=prefix;
		m_arguments[1]=value;
	}
	
	public String getPatternKey() {
		return "UnresolvedPrefixException";
	}
	public Object[] getArguments() {
		return m_arguments;
	}
}
