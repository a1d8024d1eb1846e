/*
 * Reports element content inside a nilled element. The element name is stored as argument 0, but
 * the pattern `elements not allowed in empty content` does not show it.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

public class UnexpectedContentInNilledElementException extends ValidationException {
	
	private Object[] m_arguments;
		
	public UnexpectedContentInNilledElementException(ExpandedName localName) {
		m_arguments=new Object[1];
		m_arguments[0]=localName;
	}
	
	public ExpandedName getName() {
		return (ExpandedName) m_arguments[0];
	}
	
	public String getPatternKey() {
		return "UnexpectedContentInNilledElementException";
	}
	
	public Object[] getArguments() {
		return m_arguments;
	}
	
}
