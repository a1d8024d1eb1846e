/*
 * Describes the XML Schema short type for validation: its display name, sample values and uber
 * type, plus compile. compile turns text into an XsShort through XsShort.compile, which throws
 * XmlAtomicValueParseException on text it rejects. One shared instance comes from getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class ShortTypeInfo implements SimpleTypeInfo {

	private final static SimpleTypeInfo INSTANCE = new ShortTypeInfo();

	private ShortTypeInfo() {
	}
	
	static public final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	
	public String getLengthUnitOfMeasure() {
		return null;
	}

	public String getTypeDisplayName() {
		return XsShort.NAME.getLocalName();
	}

	public String getValidExample() {
		// Samples show that both a minus and a plus sign are accepted; the schema short range is
		// -32768 to 32767.
		return "-1, 0, 12678, +10000";
	}

	public XmlUberType getUberType() {
		return UT.SHORT;
	}

	public XmlAtomicValue compile(String stringValue) throws XmlAtomicValueParseException {
		return XsShort.compile(stringValue);
	}
};
