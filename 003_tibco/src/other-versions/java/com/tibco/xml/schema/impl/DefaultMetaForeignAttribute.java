/*
 * Holds a foreign attribute as an expanded name and a string value, plus a namespace context, and
 * is visited as its own component type.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableMetaForeignAttribute;

/**
 * Default implemementation of the <code>MutableMetaForeignAttribute</code> interface.
 */
public class DefaultMetaForeignAttribute
	extends DefaultNamedComponent
	implements MutableMetaForeignAttribute {

	/**
	 * Leaves name and value unset until the setters are called.
	 */
	public DefaultMetaForeignAttribute() {
	}
	
	public DefaultMetaForeignAttribute(String namespace, String localName, String value) {
		setExpandedName(ExpandedName.makeName(namespace, localName));
		setValue(value);
	}
	
	public DefaultMetaForeignAttribute(ExpandedName name, String value) {
		setExpandedName(name);
		setValue(value);
	}

	public int getComponentType() { return 10; }
	public void accept(SmVisitor visitor) throws SmException {
		visitor.visitMetaForeignAttribute(this);
	}
	public String getValue() { return m_Value; }
	public void setValue(String value) { m_Value = value; }
	
	public void setNamespaceContext(NamespaceContext namespaceContext) { m_namespaceContext = namespaceContext; }
	public NamespaceContext getNamespaceContext() { return m_namespaceContext; }
	
	/**
	 * Overridden with an empty body, so the base namespace handling is skipped and the expanded
	 * name stays exactly as given.
	 */
	public void assumeNamespace(String namespace) {
		// Intentionally does nothing.
	}
	/**
	 * Returns the string representation of the expanded name with '=' then
	 * the value.
	 */
	public String getIdentifier() {
		// Joins the name's string form and the value with '='; a null value is written out as the
		// text null.
		return getExpandedName().toString() + '=' + m_Value;
	}
	
	private String m_Value;
	private NamespaceContext m_namespaceContext;
}
