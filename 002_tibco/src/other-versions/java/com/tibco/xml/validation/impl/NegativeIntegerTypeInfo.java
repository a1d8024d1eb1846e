/*
 * Describes the negative-integer type as a single shared SimpleTypeInfo, reached through
 * getInstance. It supplies the uber type, the display name from XsNegativeInteger's expanded name
 * and negative samples. It compiles text into an atomic value, and XsNegativeInteger decides which
 * input is accepted.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNegativeInteger;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class NegativeIntegerTypeInfo implements SimpleTypeInfo {
	
	private static final SimpleTypeInfo instance = new NegativeIntegerTypeInfo();
	
	private NegativeIntegerTypeInfo() {
		// Use the getInstance() method to get an instance.
	}

    public static final SimpleTypeInfo getInstance() {
        return instance;
    }
	
	@Override public XmlUberType getUberType() {
		return UT.NEGATIVE_INTEGER;
	}
	@Override public String getLengthUnitOfMeasure() {
		// No length unit is reported for this numeric type.
		return null;
	}
	@Override public String getTypeDisplayName() {
		return XsNegativeInteger.NAME.getLocalName();
	}
	@Override public String getValidExample() {
		// Every sample is negative, unlike the integer descriptor's list; the text appears in
		// format errors.
		return "-1, -12678967543233, -100000";
	}
	@Override public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
		return XsNegativeInteger.compile(serializedForm);
	}
}
