/*
 * Describes the XML Schema unsignedInt type for validation: its display name, samples and uber
 * type, plus compile. compile parses text through XsUnsignedInt.compile and throws
 * XmlAtomicValueParseException on rejected input. One shared instance is returned by getInstance,
 * and no length unit applies.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class UnsignedIntTypeInfo implements SimpleTypeInfo {

	private final static SimpleTypeInfo INSTANCE = new UnsignedIntTypeInfo();

	private UnsignedIntTypeInfo() {
	}
	
	static public final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	
	public String getLengthUnitOfMeasure() {
		return null;
	}

	public String getTypeDisplayName() {
		return XsUnsignedInt.NAME.getLocalName();
	}

	public String getValidExample() {
		// The samples lie within the schema unsignedInt range of 0 to 4294967295.
		return "0, 1267896754, 100000";
	}

	public XmlUberType getUberType() {
		return UT.UNSIGNED_INT;
	}

	public XmlAtomicValue compile(String stringValue) throws XmlAtomicValueParseException {
		return XsUnsignedInt.compile(stringValue);
	}
};
