/*
 * Supplies fixed facts about base64Binary to the validation model: its uber type, lengths counted
 * in octets, a display name and a sample literal. Compiling delegates to XsBase64Binary.compile,
 * and any parse exception from it passes straight to the caller. The class holds no state, and its
 * single instance is shared through getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class Base64BinaryTypeInfo implements SimpleTypeInfo {

	private static final SimpleTypeInfo INSTANCE = new Base64BinaryTypeInfo();

	private Base64BinaryTypeInfo() {
	}

	public static final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}

	@Override
	public XmlUberType getUberType() {
		return UT.BASE64_BINARY;
	}

	@Override
	public String getLengthUnitOfMeasure() {
		return "OCTET";
	}

	@Override
	public String getTypeDisplayName() {
		return "base64Binary";
	}

	@Override
	public String getValidExample() {
		return "AA==";
	}

	@Override
	public XmlAtomicValue compile(String serializedValue) throws XmlAtomicValueParseException {
		return XsBase64Binary.compile(serializedValue);
	}
}
