/*
 * Resolves a fixed set of built-in simple types by expanded name and resolves nothing else.
 * getType compares the namespace URI with the XML Schema namespace and the XPath datatypes
 * namespace, then matches the local name case-sensitively to an XSDL constant; every miss,
 * including an unknown or null namespace, ends in SmGlobalComponentNotFoundException. The element,
 * attribute and group lookups always throw, each with its own fixed kind code.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmGlobalComponentNotFoundException;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

public final class SmComponentProviderExBasic implements SmComponentProviderEx {

	/**
	 * Single shared instance; the private constructor leaves getInstance as the only way to obtain
	 * one.
	 */
	private static final SmComponentProviderExBasic instance = new SmComponentProviderExBasic();

	public static final SmComponentProviderEx getInstance() {
		return instance;
	}

	/*  (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProviderEx#getType(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmType getType(ExpandedName type)
			throws SmGlobalComponentNotFoundException {
		String namespaceURI = type.getNamespaceURI();
		// Putting the constant first in equals makes a null namespace URI fall through to the
		// final throw instead of failing.
		if ("http://www.w3.org/2001/XMLSchema".equals(namespaceURI)) {
			String localName = type.getLocalName();
			if ("string".equals(localName)) {
				return XSDL.STRING;
			} else if ("dateTime".equals(localName)) {
				return XSDL.DATETIME;
			} else if ("date".equals(localName)) {
				return XSDL.DATE;
			} else if ("time".equals(localName)) {
				return XSDL.TIME;
			} else if ("duration".equals(localName)) {
				return XSDL.DURATION;
			} else if ("float".equals(localName)) {
				return XSDL.FLOAT;
			} else if ("double".equals(localName)) {
				return XSDL.DOUBLE;
			} else if ("decimal".equals(localName)) {
				return XSDL.DECIMAL;
			} else if ("gYearMonth".equals(localName)) {
				return XSDL.YEAR_MONTH;
			} else if ("gYear".equals(localName)) {
				return XSDL.YEAR;
			} else if ("gMonthDay".equals(localName)) {
				return XSDL.MONTH_DAY;
			} else if ("gDay".equals(localName)) {
				return XSDL.DAY;
			} else if ("gMonth".equals(localName)) {
				return XSDL.MONTH;
			} else if ("boolean".equals(localName)) {
				return XSDL.BOOLEAN;
			} else if ("base64Binary".equals(localName)) {
				return XSDL.BASE64_BINARY;
			} else if ("hexBinary".equals(localName)) {
				return XSDL.HEX_BINARY;
			} else if ("anyURI".equals(localName)) {
				// anyURI maps to XSDL.URI_REFERENCE, and the g-prefixed calendar names map to
				// YEAR_MONTH, YEAR, MONTH_DAY, DAY and MONTH.
				return XSDL.URI_REFERENCE;
			} else if ("QName".equals(localName)) {
				return XSDL.QNAME;
			} else if ("integer".equals(localName)) {
				return XSDL.INTEGER;
			}			
			// A name outside this list, such as int or long, is reported as not found.
			throw new SmGlobalComponentNotFoundException(type, 0);
		} else if ("http://www.w3.org/2005/04/xpath-datatypes".equals(namespaceURI)) {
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
		throw new SmGlobalComponentNotFoundException(type, 0);
	}

	/*  (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProviderEx#getElement(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmElement getElement(ExpandedName element)
			throws SmGlobalComponentNotFoundException {
		// No global elements are provided, so every request throws.
		throw new SmGlobalComponentNotFoundException(element, 1);
	}

	/*  (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProviderEx#getAttribute(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmAttribute getAttribute(ExpandedName attribute)
			throws SmGlobalComponentNotFoundException {
		throw new SmGlobalComponentNotFoundException(attribute, 2);
	}

	private SmComponentProviderExBasic() {
	}

	/*  (non-Javadoc)
	 * @see com.tibco.xml.schema.SmComponentProviderEx#getGroup(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public SmModelGroup getGroup(ExpandedName group)
			throws SmGlobalComponentNotFoundException {
		// Groups are likewise never provided; every request throws.
		throw new SmGlobalComponentNotFoundException(group, 3);
	}

}
