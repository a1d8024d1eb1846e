/*
 * Adapts an SmNamespaceProvider to SmComponentProviderEx and turns every missing result into
 * SmGlobalComponentNotFoundException instead of null. Each lookup asks the target for the
 * namespace of the expanded name's URI, asks that namespace for the component of one kind by local
 * name, and casts the result. getType answers three XPath datatypes names from XSDL constants
 * before it consults the target.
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

public final class SmComponentProviderExOnSmNamespaceProvider implements SmComponentProviderEx {
	
	/**
	 * Every call goes to the target again, because nothing is cached in this adapter.
	 */
	private final SmNamespaceProvider target;

	public SmComponentProviderExOnSmNamespaceProvider(SmNamespaceProvider target) {
		this.target = target;
	}

	@Override
	public SmType getType(ExpandedName nm) throws SmGlobalComponentNotFoundException {
		// This check runs before the target lookup, so untypedAtomic, yearMonthDuration and
		// dayTimeDuration resolve even when the target has no namespace for this URI. Any other
		// name in this namespace throws without consulting the target.
		if ("http://www.w3.org/2005/04/xpath-datatypes".equals(nm.getNamespaceURI())) {
			String localName = nm.getLocalName();
			if ("untypedAtomic".equals(localName)) {
				return XSDL.UNTYPED_ATOMIC;
			} else if ("yearMonthDuration".equals(localName)) {
				return XSDL.YEAR_MONTH_DURATION;
			} else if ("dayTimeDuration".equals(localName)) {
				return XSDL.DAY_TIME_DURATION;
			} else {
				throw new SmGlobalComponentNotFoundException(nm, 0);
			}
		}
		SmNamespace ns = target.getNamespace(nm.getNamespaceURI());
		if (ns == null) {
			throw new SmGlobalComponentNotFoundException(nm, 0);
		}
		// Code 0 goes with the SmType cast, as in SmNamespaceHelper.getType. A missing namespace
		// and a missing name end in the same exception, so callers cannot tell the two cases apart
		// by exception type alone.
		SmType type = (SmType) ns.getComponent(0, nm.getLocalName());
		if (type == null) {
			throw new SmGlobalComponentNotFoundException(nm, 0);
		}
		return type;
	}

	@Override
	public SmElement getElement(ExpandedName nm) throws SmGlobalComponentNotFoundException {
		SmNamespace ns = target.getNamespace(nm.getNamespaceURI());
		if (ns == null) {
			throw new SmGlobalComponentNotFoundException(nm, 1);
		}
		SmElement element = (SmElement) ns.getComponent(1, nm.getLocalName());
		if (element == null) {
			throw new SmGlobalComponentNotFoundException(nm, 1);
		}
		return element;
	}

	@Override
	public SmAttribute getAttribute(ExpandedName nm) throws SmGlobalComponentNotFoundException {
		SmNamespace ns = target.getNamespace(nm.getNamespaceURI());
		if (ns == null) {
			throw new SmGlobalComponentNotFoundException(nm, 2);
		}
		SmAttribute attribute = (SmAttribute) ns.getComponent(2, nm.getLocalName());
		if (attribute == null) {
			throw new SmGlobalComponentNotFoundException(nm, 2);
		}
		return attribute;
	}

	@Override
	public SmModelGroup getGroup(ExpandedName nm) throws SmGlobalComponentNotFoundException {
		SmNamespace ns = target.getNamespace(nm.getNamespaceURI());
		if (ns == null) {
			throw new SmGlobalComponentNotFoundException(nm, 3);
		}
		SmModelGroup group = (SmModelGroup) ns.getComponent(3, nm.getLocalName());
		if (group == null) {
			throw new SmGlobalComponentNotFoundException(nm, 3);
		}
		return group;
	}

}
