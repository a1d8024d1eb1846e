/*
 * Describes the XML Schema long type as a single shared SimpleTypeInfo, reached through
 * getInstance. It gives the uber type, the display name taken from XsLong's expanded name and
 * sample values, and it compiles text into an atomic value.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class LongTypeInfo implements SimpleTypeInfo {
	
	private static final SimpleTypeInfo instance = new LongTypeInfo();
	
	private LongTypeInfo() {
		// Use the getInstance() method to get an instance.
	}

    public static final SimpleTypeInfo getInstance() {
        return instance;
    }
	
	@Override public XmlUberType getUberType() {
		return UT.LONG;
	}
	@Override public String getLengthUnitOfMeasure() {
		// No length unit is reported for this numeric type.
		return null;
	}
	@Override public String getTypeDisplayName() {
		return XsLong.NAME.getLocalName();
	}
	@Override public String getValidExample() {
		// The same sample text as the integer descriptor; it appears in format errors when
		// compilation fails.
		return "-1, 0, 12678967543233, +100000";
	}
	@Override public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
		return XsLong.compile(serializedForm);
	}
}
