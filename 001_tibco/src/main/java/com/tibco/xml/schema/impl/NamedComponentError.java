/*
 * Formats a schema error for a named component: a prefix naming the component's kind, name and
 * namespace, then the text of the wrapped inner error after a colon.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmSchemaError;

/**
 * A named component error.
 * 
 */
class NamedComponentError extends DefaultSchemaError
{
	protected SmSchemaError m_innerError;
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		String name = m_component.getName();
		
		StringBuffer buf = new StringBuffer();
		
		int type = m_component.getComponentType();
	
		boolean isAnon = (name == null);
	
		// An unnamed component gets a prefix only when its type code is 0. Other unnamed
		// components get none. Example: name a with a null namespace gives in <kind> "a" in
		// namespace "" and the inner error is appended only when present.
		if ((!isAnon) || (type == 0)) {
			if (isAnon) {
				buf.append("in anonymous local type");
			} else {
				buf.append("in ").append(getComponentTypeName(type)).
				append(" \"").append(name).
				append("\" in namespace \"");
				
				String ns = m_component.getNamespace();
				if (ns != null) {
					buf.append(ns);
				}
				
				buf.append('"');
			}
		}
		
		if (m_innerError != null) {
			buf.append(':').append("   ").append(m_innerError.toString());
		}
		
		return buf.toString();
	}

	/**
	 * A DefaultSchemaError.
	 * @param component
	 */
	public NamedComponentError(DefaultNamedComponent component, SmSchemaError innerError) {
		super(component);
		m_innerError = innerError;
	}

}
