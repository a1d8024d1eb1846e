/*
 * Resolves types, elements and attributes by expanded name through an SmNamespaceProvider and
 * returns null instead of throwing when nothing is found. Each method looks up the namespace for
 * the name's URI and asks it for a component with that method's fixed kind code and the local
 * name. getType answers the three XPath datatypes directly and never consults the provider for
 * that namespace.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

public final class SmComponentProviderOnSmNamespaceProvider implements SmComponentProvider {
	
	private final SmNamespaceProvider namespaceProvider;
	
	public SmComponentProviderOnSmNamespaceProvider (SmNamespaceProvider namespaceProvider) {
		this.namespaceProvider = namespaceProvider;
	}
	
	/*  (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProvider#getType(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmType getType(ExpandedName type) {
		String namespaceURI = type.getNamespaceURI();
		if ("http://www.w3.org/2005/04/xpath-datatypes".equals(namespaceURI)) {
			String localName = type.getLocalName();
			if ("untypedAtomic".equals(localName)) {
				return XSDL.UNTYPED_ATOMIC;
			} else if ("yearMonthDuration".equals(localName)) {
				return XSDL.YEAR_MONTH_DURATION;
			} else if ("dayTimeDuration".equals(localName)) {
				return XSDL.DAY_TIME_DURATION;
			}
			// An unrecognised name in the XPath namespace yields null even if the provider holds
			// that namespace.
			return null;
		}

		// The XML Schema namespace gets no special handling, so its built-in types must come from
		// the provider.
		SmNamespace namespace = namespaceProvider.getNamespace(namespaceURI);
		if (namespace != null) {
			SmType result = (SmType) namespace.getComponent(0, type.getLocalName());
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/*  (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProvider#getElement(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmElement getElement(ExpandedName element) {
		// There is no XPath shortcut here: elements in every namespace come only from the
		// provider.
		SmNamespace namespace = namespaceProvider.getNamespace(element.getNamespaceURI());
		if (namespace != null) {
			SmElement result = (SmElement) namespace.getComponent(1, element.getLocalName());
			if (result != null) {
				return result;
			}
		}
		return null;
	}

	/*  (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProvider#getAttribute(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmAttribute getAttribute(ExpandedName attribute) {
		SmNamespace namespace = namespaceProvider.getNamespace(attribute.getNamespaceURI());
		if (namespace != null) {
			SmAttribute result = (SmAttribute) namespace.getComponent(2, attribute.getLocalName());
			if (result != null) {
				return result;
			}
		}
		return null;
	}

}
