/*
 * Reports a namespace with no known schema. The URI is argument 0 and is reachable through
 * getNamespaceUri.
 */
package com.tibco.xml.validation.exception;

public class NoSchemaForNamespaceException extends ValidationException {
	
	private Object[] m_arguments;
		
	public NoSchemaForNamespaceException(String namespaceURI) {
		m_arguments=new Object[1];
		m_arguments[0]=namespaceURI;
	}
	
	public String getNamespaceUri() {
		return (String) m_arguments[0];
	}
	
	public String getPatternKey() {
		return "NoSchemaForNamespaceException";
	}
	public Object[] getArguments() {
		return m_arguments;
	}
}
