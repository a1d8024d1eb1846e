/*
 * Carries the name of an element found inside a simple value as argument 0, shown by the pattern
 * `unexpected element "{0}" in simple value`.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * an exception for an element found inside a simple value.
 *
 */
public class UnexpectedElementInSimpleValueException extends ValidationException {
	
	private Object[] m_arguments;

	/**
	 * The name is kept unchanged and is cast back by getName.
	 */
	public UnexpectedElementInSimpleValueException(ExpandedName localName) {
		m_arguments=new Object[1];
		m_arguments[0]=localName;
	}
	
	public ExpandedName getName() {
		return (ExpandedName) m_arguments[0];
	}
	
	public String getPatternKey() {
		return "UnexpectedElementInSimpleValueException";
	}

	public Object[] getArguments() {
		return m_arguments;
	}

}
