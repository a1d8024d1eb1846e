/*
 * Reports an attribute that is not declared. Its expanded name is argument 0, quoted by the
 * pattern `undeclared attribute: "{0}"`.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

public class UnexpectedAttributeException extends ValidationException {
	
	private Object[] m_arguments;
	
	public UnexpectedAttributeException(ExpandedName qname) {
		m_arguments=new Object[1];
		m_arguments[0]=qname;
	}
	
	public ExpandedName getName() {
		return (ExpandedName) m_arguments[0];
	}
	
	public String getPatternKey() {
		return "UnexpectedAttributeException";
	}

	public Object[] getArguments() {
		return m_arguments;
	}

}
