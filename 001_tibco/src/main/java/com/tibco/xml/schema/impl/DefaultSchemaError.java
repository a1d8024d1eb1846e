package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.build.MutableComponent;

/**
 * Contains the information about a 
 * schemaFragment validation failure.
 */
public class DefaultSchemaError implements SmSchemaError {

	/**
	 * Shared empty array used when the three-argument constructor gets null args. The other
	 * constructors leave m_args null, so getArgs may return null.
	 */
	private static final Object[] noArgs = new Object[0];

	protected final SmComponent m_component;

	protected final String m_message;

	protected final Object[] m_args;

	public SmComponent getSchemaComponent() {
		return m_component;
	}

	/**
	 * @see SmSchemaError#getCode()
	 */
	public String getCode() {
		return m_message;
	}

	/**
	 * @see SmSchemaError#getArgs()
	 */
	public Object[] getArgs() {
		return m_args;
	}

	/**
	 * Return a textual representation of this object.
	 * 
	 * @return a printable form of this object
	 */
	public String toString() {
		// Stays true unless the component has no name and is not of type 0. When false, the ": "
		// before the message is left out.
		boolean anyDetail = true;
		StringBuffer result = new StringBuffer();
		if (m_message == null) {
			// A null message marks an unresolved component. An element "a" in namespace "u" prints
			// as: unable to resolve element "a" in namespace "u".
			result.append("unable to resolve ");
		}
		if (m_component == null) {
			result.append("<UNRESOLVED>");
		} else {
			if (m_component instanceof MutableComponent) {
				if (((MutableComponent) m_component).getReferenceSchema() != null) {
					result.append("reference to ");
				}
			}
			int type = m_component.getComponentType();
			String name = m_component.getName();
			if (name == null && type != 0) {
				anyDetail = false;
			} else {
				if (name != null) {
					result.append(getComponentTypeName(type));
					result.append(" \"");
					result.append(m_component.getName());
					result.append("\" in namespace \"");
					String namespace = m_component.getNamespace();
					// A null namespace prints as empty quotes.
					if (namespace != null) {
						result.append(namespace);
					}
					result.append('"');
				}
				else {
					// Reached only for an unnamed component of type 0.
					result.append("anonymous local type");
				}
			}
		}
		if (m_message != null) {
			if (anyDetail) {
				result.append(": ");
			}
			result.append(m_message);
		}
		return result.toString();
	}

	protected static String getComponentTypeName(int componentType) {
		switch (componentType) {
			case 0:
				return "type";
			case 1:
				return "element";
			case 2:
				return "attribute";
			case 3:
				return "model group";
			case 4:
				return "attribute group";
			case 5:
				return "identity constraint";
			case 7:
				return "wildcard";
			case 8:
				return "facet";
			default:
				// Types not listed here give null, which StringBuffer.append prints as "null".
				return null;
		}
	}
	
	/**
	 *
	 * @param component the schema component related to this error
	 * @param message the error message
	 * @param args message arguments
	 */
	public DefaultSchemaError(SmComponent component, String message, Object[] args) {
		m_component = component;
		m_message = message;
		m_args = args == null ? noArgs : args;
	}

	/**
	 *
	 * @param component the schema component related to this error
	 * @param message the error message
	 */
	public DefaultSchemaError(SmComponent component, String message) {
		m_component = component;
		m_message = message;
		m_args = null;
	}

	/**
	 *
	 * @param component the schema component related to this error
	 */
	public DefaultSchemaError(SmComponent component) {
		m_component = component;
		m_message = null;
		m_args = null;
	}
}
