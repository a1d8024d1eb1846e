/*
 * Describes the XML Schema unsignedShort type for validation: its display name, samples and uber
 * type, plus compile. compile parses text through XsUnsignedShort.compile and throws
 * XmlAtomicValueParseException on rejected input. One shared instance is returned by getInstance,
 * and no length unit applies.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class UnsignedShortTypeInfo implements SimpleTypeInfo {

	private final static SimpleTypeInfo INSTANCE = new UnsignedShortTypeInfo();

	private UnsignedShortTypeInfo() {
	}
	
	static public final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	
	public String getLengthUnitOfMeasure() {
		return null;
	}

	public String getTypeDisplayName() {
		return XsUnsignedShort.NAME.getLocalName();
	}

	public String getValidExample() {
		// The samples lie within the schema unsignedShort range of 0 to 65535.
		return "0, 12678, 10000";
	}

	public XmlUberType getUberType() {
		return UT.UNSIGNED_SHORT;
	}

	public XmlAtomicValue compile(String stringValue) throws XmlAtomicValueParseException {
		return XsUnsignedShort.compile(stringValue);
	}
};
