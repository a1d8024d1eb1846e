/*
 * Describes the XML Schema unsignedByte type for validation: its display name, samples and uber
 * type, plus compile. compile parses text through XsUnsignedByte.compile and throws
 * XmlAtomicValueParseException on rejected input. One shared instance is returned by getInstance,
 * and no length unit applies.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsUnsignedByte;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class UnsignedByteTypeInfo implements SimpleTypeInfo {

	private final static SimpleTypeInfo INSTANCE = new UnsignedByteTypeInfo();

	private UnsignedByteTypeInfo() {
	}
	
	static public final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	
	public String getLengthUnitOfMeasure() {
		return null;
	}

	public String getTypeDisplayName() {
		return XsUnsignedByte.NAME.getLocalName();
	}

	public String getValidExample() {
		// The samples lie within the schema unsignedByte range of 0 to 255.
		return "0, 126, 100";
	}

	public XmlUberType getUberType() {
		return UT.UNSIGNED_BYTE;
	}

	public XmlAtomicValue compile(String stringValue) throws XmlAtomicValueParseException {
		return XsUnsignedByte.compile(stringValue);
	}
};
