/*
 * Adapts an SmNamespaceProvider to SmComponentProvider with lookups that return null. Each getter
 * fetches the namespace for the name's URI from the target, then the component of one kind by
 * local name. getType first serves three XPath datatypes names from XSDL constants, and it returns
 * null for any other name in that namespace without asking the target. Unlike
 * SmComponentProviderExOnSmNamespaceProvider, it has no group lookup and never throws for a
 * missing component.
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
	
	private final SmNamespaceProvider target;

	public SmComponentProviderOnSmNamespaceProvider(SmNamespaceProvider target) {
		this.target = target;
	}

	@Override
	public SmType getType(ExpandedName nm) {
		if ("http://www.w3.org/2005/04/xpath-datatypes".equals(nm.getNamespaceURI())) {
			String localName = nm.getLocalName();
			if ("untypedAtomic".equals(localName)) {
				return XSDL.UNTYPED_ATOMIC;
			} else if ("yearMonthDuration".equals(localName)) {
				return XSDL.YEAR_MONTH_DURATION;
			} else if ("dayTimeDuration".equals(localName)) {
				return XSDL.DAY_TIME_DURATION;
			} else {
				return null;
			}
		}
		// Every namespace other than the XPath datatypes one, including the XML Schema namespace,
		// depends on the target to supply its types.
		SmNamespace ns = target.getNamespace(nm.getNamespaceURI());
		if (ns == null) {
			return null;
		}
		SmType type = (SmType) ns.getComponent(0, nm.getLocalName());
		if (type == null) {
			return null;
		}
		return type;
	}

	@Override
	public SmElement getElement(ExpandedName nm) {
		SmNamespace ns = target.getNamespace(nm.getNamespaceURI());
		if (ns == null) {
			return null;
		}
		SmElement element = (SmElement) ns.getComponent(1, nm.getLocalName());
		if (element == null) {
			return null;
		}
		return element;
	}

	@Override
	public SmAttribute getAttribute(ExpandedName nm) {
		SmNamespace ns = target.getNamespace(nm.getNamespaceURI());
		if (ns == null) {
			return null;
		}
		SmAttribute attribute = (SmAttribute) ns.getComponent(2, nm.getLocalName());
		if (attribute == null) {
			return null;
		}
		return attribute;
	}
	
}
