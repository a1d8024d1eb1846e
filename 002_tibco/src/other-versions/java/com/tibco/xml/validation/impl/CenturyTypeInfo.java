/*
 * Describes the XML Schema century type to the validation code: its display name, a sample value,
 * its uber type, and compile. compile parses text into an XsCentury and throws
 * XmlAtomicValueParseException on input it rejects. One shared instance is handed out by
 * getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsCentury;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class CenturyTypeInfo implements SimpleTypeInfo {

	private final static SimpleTypeInfo INSTANCE = new CenturyTypeInfo();

	private CenturyTypeInfo() {
	}
	
	static public final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Null means no length unit applies to this type.
	 */
	public String getLengthUnitOfMeasure() {
		return null;
	}

	public String getTypeDisplayName() {
		return XsCentury.NAME.getLocalName();
	}

	public String getValidExample() {
		return "20" ;
	}

	public XmlUberType getUberType() {
		return UT.CENTURY;
	}

	public XmlAtomicValue compile(String stringValue) throws XmlAtomicValueParseException {
		return XsCentury.compile(stringValue);
	}
};
