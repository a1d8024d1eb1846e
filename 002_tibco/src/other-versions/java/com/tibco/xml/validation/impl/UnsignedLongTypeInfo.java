/*
 * Describes the XML Schema unsignedLong type for validation: its display name, samples and uber
 * type, plus compile. compile parses text through XsUnsignedLong.compile and throws
 * XmlAtomicValueParseException on rejected input. One shared instance is returned by getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class UnsignedLongTypeInfo implements SimpleTypeInfo {

	private final static SimpleTypeInfo INSTANCE = new UnsignedLongTypeInfo();

	private UnsignedLongTypeInfo() {
	}
	
	static public final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	
	public String getLengthUnitOfMeasure() {
		return null;
	}

	public String getTypeDisplayName() {
		return XsUnsignedLong.NAME.getLocalName();
	}

	public String getValidExample() {
		// The schema unsignedLong range is 0 to 18446744073709551615, which goes past the largest
		// Java signed long; the samples stay well inside it.
		return "0, 12678967543233, 100000";
	}

	public XmlUberType getUberType() {
		return UT.UNSIGNED_LONG;
	}

	public XmlAtomicValue compile(String stringValue) throws XmlAtomicValueParseException {
		return XsUnsignedLong.compile(stringValue);
	}
};
