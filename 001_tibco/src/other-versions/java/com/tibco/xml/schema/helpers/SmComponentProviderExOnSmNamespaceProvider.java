/*
 * Resolves global schema components by expanded name through an SmNamespaceProvider and throws
 * SmGlobalComponentNotFoundException when a lookup fails. Each method asks the provider for the
 * namespace of the name's URI, then asks that namespace for a component of a fixed kind code and
 * the local name, and casts the result; a missing namespace and a missing component are reported
 * the same way. getType first answers the three XPath datatypes itself, without consulting the
 * provider.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * Component provider which looks up components in the namespaces supplied by a
 * namespace provider. Types of the XPath datatypes namespace are provided directly.
 *
 */

public final class SmComponentProviderExOnSmNamespaceProvider implements SmComponentProviderEx {
	
	/**
	 * Consulted on every lookup; no results are cached here.
	 */
	private final SmNamespaceProvider namespaceProvider;
	
	public SmComponentProviderExOnSmNamespaceProvider (SmNamespaceProvider namespaceProvider) {
		this.namespaceProvider = namespaceProvider;
	}
	
	/*  (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProviderEx#getType(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmType getType(ExpandedName type)
			throws SmGlobalComponentNotFoundException {
		String namespaceURI = type.getNamespaceURI();
		// The XPath datatypes namespace is never passed to the provider: an unknown local name
		// there, say foo, throws even if the provider could supply it.
		if ("http://www.w3.org/2005/04/xpath-datatypes".equals(namespaceURI)) {
			String localName = type.getLocalName();
			if ("untypedAtomic".equals(localName)) {
				return XSDL.UNTYPED_ATOMIC;
			} else if ("yearMonthDuration".equals(localName)) {
				return XSDL.YEAR_MONTH_DURATION;
			} else if ("dayTimeDuration".equals(localName)) {
				return XSDL.DAY_TIME_DURATION;
			}			
			throw new SmGlobalComponentNotFoundException(type, 0);
		}
		// Other namespaces, including the XML Schema one, are resolved only through the provider,
		// so built-in types come back only if it supplies them.
		SmNamespace namespace = namespaceProvider.getNamespace(namespaceURI);
		if (namespace != null) {
			// The cast assumes the namespace returns a type for kind 0; a component of another
			// class would raise ClassCastException rather than the not-found exception.
			SmType result = (SmType) namespace.getComponent(0, type.getLocalName());
			if (result != null) {
				return result;
			}
		}
		throw new SmGlobalComponentNotFoundException(type, 0);
	}

	/*  (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProviderEx#getElement(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmElement getElement(ExpandedName element)
			throws SmGlobalComponentNotFoundException {
		// Same pattern as getType but without the XPath shortcut: a null namespace and a null
		// component both throw.
		SmNamespace namespace = namespaceProvider.getNamespace(element.getNamespaceURI());
		if (namespace != null) {
			SmElement result = (SmElement) namespace.getComponent(1, element.getLocalName());
			if (result != null) {
				return result;
			}
		}
		throw new SmGlobalComponentNotFoundException(element, 1);
	}

	/*  (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProviderEx#getAttribute(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmAttribute getAttribute(ExpandedName attribute)
			throws SmGlobalComponentNotFoundException {
		SmNamespace namespace = namespaceProvider.getNamespace(attribute.getNamespaceURI());
		if (namespace != null) {
			SmAttribute result = (SmAttribute) namespace.getComponent(2, attribute.getLocalName());
			if (result != null) {
				return result;
			}
		}
		throw new SmGlobalComponentNotFoundException(attribute, 2);
	}

	/*  (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProviderEx#getGroup(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmModelGroup getGroup(ExpandedName group)
			throws SmGlobalComponentNotFoundException {
		SmNamespace namespace = namespaceProvider.getNamespace(group.getNamespaceURI());
		if (namespace != null) {
			SmModelGroup result = (SmModelGroup) namespace.getComponent(3, group.getLocalName());
			if (result != null) {
				return result;
			}
		}
		throw new SmGlobalComponentNotFoundException(group, 3);
	}

}
