/*
 * Resolves a fixed set of built-in schema types by expanded name without any loaded schema,
 * through one shared instance obtained from getInstance. getType checks the namespace URI first,
 * then the local name, against three names in the XPath datatypes namespace and a list of names in
 * the XML Schema namespace, and returns XSDL constants; any other name throws
 * SmGlobalComponentNotFoundException. Element, attribute and group lookups always throw, because
 * this provider holds none of them.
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
	 * Created once in the static initializer; with the private constructor, this is the only
	 * instance.
	 */
	private static final SmComponentProviderExBasic instance;
	
	static {
		instance = new SmComponentProviderExBasic();
	}
	
	public static final SmComponentProviderEx getInstance() {
		return instance;
	}

	private SmComponentProviderExBasic() {
	}

	@Override
	public SmType getType(ExpandedName nm) throws SmGlobalComponentNotFoundException {
		// Calling equals on the constant rather than on the URI means a null namespace URI does
		// not throw here; it fails both checks and ends in the final not-found branch.
		String nsURI = nm.getNamespaceURI();
		if ("http://www.w3.org/2005/04/xpath-datatypes".equals(nsURI)) {
			String localName = nm.getLocalName();
			if ("untypedAtomic".equals(localName)) {
				return XSDL.UNTYPED_ATOMIC;
			} else if ("yearMonthDuration".equals(localName)) {
				return XSDL.YEAR_MONTH_DURATION;
			} else if ("dayTimeDuration".equals(localName)) {
				return XSDL.DAY_TIME_DURATION;
			} else {
				// The second argument is the same code that each lookup in this class passes for
				// its own kind: 0 here for types, and 1, 2 and 3 in the element, attribute and
				// group lookups below.
				throw new SmGlobalComponentNotFoundException(nm, 0);
			}
		} else if ("http://www.w3.org/2001/XMLSchema".equals(nsURI)) {
			String localName = nm.getLocalName();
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
				// anyURI is answered with XSDL.URI_REFERENCE, and the g-prefixed names map to
				// constants without the prefix, so constant names do not always mirror local
				// names.
				return XSDL.URI_REFERENCE;
			} else if ("QName".equals(localName)) {
				return XSDL.QNAME;
			} else if ("integer".equals(localName)) {
				return XSDL.INTEGER;
			} else {
				// Any other XML Schema built-in, such as int or token, is not in this list and
				// throws.
				throw new SmGlobalComponentNotFoundException(nm, 0);
			}
		} else {
			throw new SmGlobalComponentNotFoundException(nm, 0);
		}
	}

	@Override
	public SmElement getElement(ExpandedName nm) throws SmGlobalComponentNotFoundException {
		throw new SmGlobalComponentNotFoundException(nm, 1);
	}

	@Override
	public SmAttribute getAttribute(ExpandedName nm) throws SmGlobalComponentNotFoundException {
		throw new SmGlobalComponentNotFoundException(nm, 2);
	}

	@Override
	public SmModelGroup getGroup(ExpandedName nm) throws SmGlobalComponentNotFoundException {
		throw new SmGlobalComponentNotFoundException(nm, 3);
	}

}
