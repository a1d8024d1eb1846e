/*
 * Carries one schema error: the component it concerns, a message or code, and optional arguments;
 * toString turns these into readable text. A null message is rendered as a failure to resolve the
 * component.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.build.MutableComponent;

public class DefaultSchemaError implements SmSchemaError {

	private static final Object[] EMPTY_ARGS = new Object[0];

	protected final SmComponent m_component;
	protected final String      m_message;
	protected final Object[]    m_args;

	public DefaultSchemaError( SmComponent component, String message, Object[] args) {
		m_component = component;
		m_message = message;
		// Only this constructor replaces null args with an empty array; the other two store null,
		// so getArgs can return null.
		m_args = args == null ? EMPTY_ARGS : args;
	}

	public DefaultSchemaError(SmComponent component, String message) {
		m_component = component;
		m_message = message;
		m_args = null;
	}

	public DefaultSchemaError(SmComponent component) {
		m_component = component;
		m_message = null;
		m_args = null;
	}

	public SmComponent getSchemaComponent(){ return m_component; }

	public String getCode() { return m_message; }
	
	public Object[] getArgs() { return m_args; }

	/**
	 * For example, an element named "foo" in namespace "urn:x" with message "bad" gives: element
	 * "foo" in namespace "urn:x": bad. With a null message, the text starts "unable to resolve "
	 * and has no message part.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		boolean addDesc = true;

		if( m_message == null) {
			sb.append( "unable to resolve ");
		}
		if( m_component == null) {
			sb.append( "<UNRESOLVED>");
		} else {
			if (( m_component instanceof MutableComponent) && (((MutableComponent)m_component).getReferenceSchema() != null)) {
				sb.append("reference to ");
			}

			int type = m_component.getComponentType();
			String typeName = m_component.getName();

			// 0 is the type component type
			if (typeName == null && type != 0) {
				addDesc = false;
			} else {
				if (typeName == null) {
					sb.append("anonymous local type");
				} else {
					sb.append(getComponentTypeName(type));
					sb.append(" \"");
					sb.append(m_component.getName());
					sb.append("\" in namespace \"");
					String ns = m_component.getNamespace();
					if (ns != null) {
						sb.append(ns);
					}
					sb.append('"');
				}
			}
		}
		if( m_message != null) {
			if (addDesc) {
				sb.append(": ");
			}
			sb.append(m_message);
		}

		return sb.toString();
	}

	/**
	 * Codes 6 and 9, and any other unlisted value, return null, which StringBuffer appends as the
	 * text "null".
	 */
	protected static String getComponentTypeName(int type) {
		switch(type) {
			case 0 : return "type"; 
			case 1 : return "element"; 
			case 2 : return "attribute"; 
			case 3 : return "model group"; 
			case 4 : return "attribute group"; 
			case 5 : return "identity constraint"; 
			case 7 : return "wildcard"; 
			case 8 : return "facet"; 
		}
		return null;
	}

}
