/*
 * Looks up global types, elements and attributes by expanded name. The namespace URI selects an
 * SmNamespace from the target namespace provider, and the local name is then looked up in it under
 * a component-kind code. A namespace that cannot be found yields null rather than an exception.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.tns.TargetNamespaceProvider;

public class SmComponentProviderOnTargetNamespaceProvider implements
		SmComponentProvider {
	private final TargetNamespaceProvider targetNamespaceProvider;

	/**
	 * @see com.tibco.xml.schema.SmComponentProvider#getType(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmType getType(ExpandedName name) {
		SmNamespace namespace = lookupNamespace(name.getNamespaceURI());
		// Kind code 0 is used for types, 1 for elements and 2 for attributes; the result is cast
		// to the matching interface.
		return namespace != null ? (SmType) namespace.getComponent(
				0, name.getLocalName()) : null;
	}

	/**
	 * @see com.tibco.xml.schema.SmComponentProvider#getElement(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmElement getElement(ExpandedName name) {
		SmNamespace namespace = lookupNamespace(name.getNamespaceURI());
		return namespace != null ? (SmElement) namespace.getComponent(
				1, name.getLocalName()) : null;
	}

	/**
	 * @see com.tibco.xml.schema.SmComponentProvider#getAttribute(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmAttribute getAttribute(ExpandedName name) {
		SmNamespace namespace = lookupNamespace(name.getNamespaceURI());
		return namespace != null ? (SmAttribute) namespace.getComponent(
				2, name.getLocalName()) : null;
	}

	public SmComponentProviderOnTargetNamespaceProvider(
			TargetNamespaceProvider targetNamespaceProvider) {
		this.targetNamespaceProvider = targetNamespaceProvider;
	}

	private SmNamespace lookupNamespace(String namespaceURI) {
		// The SmNamespace Class object is loaded by name on first use and cached in a static field
		// shared by all instances, so later lookups skip Class.forName.
		return (SmNamespace) targetNamespaceProvider.getNamespace(
				namespaceURI, smNamespaceClass != null ? smNamespaceClass
						: (smNamespaceClass = classForName(SmNamespace_CLASSNAME)));
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// A missing class is reported as NoClassDefFoundError, an Error rather than a checked
			// exception, so callers need not declare it.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	private static Class smNamespaceClass;

	private static final String SmNamespace_CLASSNAME = "com.tibco.xml.schema.SmNamespace";
}
