/*
 * Reports an xsi type name that matches no known type. The name is split into namespace and local
 * name so that the pattern can place them in either order.
 */
package com.tibco.xml.validation.exception;

import com.tibco.xml.data.primitive.ExpandedName;

public class UnknownExplicitTypeException extends ValidationException {
	
	private Object[] m_arguments;

	public UnknownExplicitTypeException(ExpandedName name) {
		// The namespace goes to slot 0 and the local name to slot 1. The pattern prints {1} first,
		// then {0}.
		m_arguments=new Object[2];
		m_arguments[0]=name.getNamespaceURI();
		m_arguments[1]=name.getLocalName();
	}
	
	public String getLocalName() {
		return (String) m_arguments[1];
	}

	public String getNamespaceURI() {
		return (String) m_arguments[0];
	}

	public String getPatternKey() {
		return "UnknownExplicitTypeException";
	}

	public Object[] getArguments() {
		return m_arguments;
	}

}
