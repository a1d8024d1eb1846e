/*
 * Maps the names of XML Schema built-in simple types to the schema type objects held in XSDL.
 * Lookup compares only the local part of the requested name with the local part of each value
 * class's NAME constant, so the namespace of the request plays no part. Element and attribute
 * lookups are not served and always throw, as does any type name outside the fixed list. A single
 * shared instance is handed out through getInstance.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsAnyURI;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.data.primitive.values.XsID;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLanguage;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsName;
import com.tibco.xml.data.primitive.values.XsNcName;
import com.tibco.xml.data.primitive.values.XsNormalizedString;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.data.primitive.values.XsToken;
import com.tibco.xml.data.primitive.values.XsYearMonthDuration;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponentProvider;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.XSDL;

/**
 * SmComponentProvider implementation that returns SmComponents for
 * XML Schema built-in types.
 */
class XsdComponentProvider implements SmComponentProvider {

	/**
	 * Stateless, so one eagerly built instance serves every caller; the private constructor keeps
	 * it the only one.
	 */
	private static final SmComponentProvider instance = new XsdComponentProvider();
	
	public static SmComponentProvider getInstance() {
		return instance;
	}
	
	/**
	 * The tests run in a fixed order and the first equal local name wins. For example, {urn:x}int
	 * fails boolean, string, float, decimal, double, integer and long, then returns XSDL.INT
	 * despite the foreign namespace. Comparison is exact and case-sensitive, so "Int" matches
	 * nothing and ends in the exception below. A null name, or a name whose local part is null,
	 * fails with NullPointerException on the first test.
	 */
	public SmType getType(ExpandedName name) {
		if(name.getLocalName().equals(XsBoolean.NAME.getLocalName())) {
			return XSDL.BOOLEAN;
		}
		if(name.getLocalName().equals(XsString.NAME.getLocalName())) {
			return XSDL.STRING;
		}
		if(name.getLocalName().equals(XsFloat.NAME.getLocalName())) {
			return XSDL.FLOAT;
		}
		if(name.getLocalName().equals(XsDecimal.NAME.getLocalName())) {
			return XSDL.DECIMAL;
		}
		if(name.getLocalName().equals(XsDouble.NAME.getLocalName())) {
			return XSDL.DOUBLE;
		}
		if(name.getLocalName().equals(XsInteger.NAME.getLocalName())) {
			return XSDL.INTEGER;
		}
		if(name.getLocalName().equals(XsLong.NAME.getLocalName())) {
			return XSDL.LONG;
		}
		if(name.getLocalName().equals(XsInt.NAME.getLocalName())) {
			return XSDL.INT;
		}
		if(name.getLocalName().equals(XsShort.NAME.getLocalName())) {
			return XSDL.SHORT;
		}
		if(name.getLocalName().equals(XsByte.NAME.getLocalName())) {
			return XSDL.BYTE;
		}
		if(name.getLocalName().equals(XsBase64Binary.NAME.getLocalName())) {
			return XSDL.BASE64_BINARY;
		}
		if(name.getLocalName().equals(XsHexBinary.NAME.getLocalName())) {
			return XSDL.HEX_BINARY;
		}
		// The anyURI value class maps to the constant URI_REFERENCE, not to a constant named after
		// anyURI.
		if(name.getLocalName().equals(XsAnyURI.NAME.getLocalName())) {
			return XSDL.URI_REFERENCE;
		}
		// The QName entry takes its local name from ExpandedName.NAME, the expanded-name class
		// itself, not from an Xs value class.
		if(name.getLocalName().equals(ExpandedName.NAME.getLocalName())) {
			return XSDL.QNAME;
		}
		if(name.getLocalName().equals(XsDateTime.NAME.getLocalName())) {
			return XSDL.DATETIME;
		}
		if(name.getLocalName().equals(XsTime.NAME.getLocalName())) {
			return XSDL.TIME;
		}
		if(name.getLocalName().equals(XsDate.NAME.getLocalName())) {
			return XSDL.DATE;
		}
		if(name.getLocalName().equals(XsDuration.NAME.getLocalName())) {
			return XSDL.DURATION;
		}
		if(name.getLocalName().equals(XsYearMonthDuration.NAME.getLocalName())) {
			return XSDL.YEAR_MONTH_DURATION;
		}
		if(name.getLocalName().equals(XsDayTimeDuration.NAME.getLocalName())) {
			return XSDL.DAY_TIME_DURATION;
		}
		if(name.getLocalName().equals(XsNormalizedString.NAME.getLocalName())) {
			return XSDL.NORMALIZED_STRING;
		}
		if(name.getLocalName().equals(XsToken.NAME.getLocalName())) {
			return XSDL.TOKEN;
		}
		if(name.getLocalName().equals(XsLanguage.NAME.getLocalName())) {
			return XSDL.LANGUAGE;
		}
		if(name.getLocalName().equals(XsName.NAME.getLocalName())) {
			return XSDL.NAME;
		}
		if(name.getLocalName().equals(XsNcName.NAME.getLocalName())) {
			return XSDL.NCNAME;
		}
		if(name.getLocalName().equals(XsID.NAME.getLocalName())) {
			return XSDL.ID;
		}
		// Reached by any local name not listed above; the message carries the full requested name,
		// namespace included.
		throw new UnsupportedOperationException("SmComponentProvider.getType("+name+")");
	}
	
	/**
	 * Only type lookups are served; element and attribute requests fail at once, whatever the
	 * name.
	 */
	public SmElement getElement(ExpandedName name) {
		throw new UnsupportedOperationException("SmComponentProvider.getElement("+name+")");
	}
	
	public SmAttribute getAttribute(ExpandedName name) {
		throw new UnsupportedOperationException("SmComponentProvider.getAttribute("+name+")");
	}
	private XsdComponentProvider() {
	}
}
