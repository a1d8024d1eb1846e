/*
 * Describes the XML Schema time type for validation: its display name, samples and uber type, plus
 * compile. compile parses text through XsTime.compile and throws XmlAtomicValueParseException on
 * rejected input. One shared instance is returned by getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class TimeTypeInfo implements SimpleTypeInfo {

	private final static SimpleTypeInfo INSTANCE = new TimeTypeInfo();

	private TimeTypeInfo() {
	}
	
	static public final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	
	public String getLengthUnitOfMeasure() {
		return null;
	}

	public String getTypeDisplayName() {
		return XsTime.NAME.getLocalName();
	}

	public String getValidExample() {
		// The two samples show that fractional seconds and a timezone offset are both optional.
		return "'13:20:00.001-05:00' or '12:15:00'";
	}

	public XmlUberType getUberType() {
		return UT.TIME;
	}

	public XmlAtomicValue compile(String stringValue) throws XmlAtomicValueParseException {
		return XsTime.compile(stringValue);
	}
};
