/*
 * Describes the XML Schema integer type to the validators as one shared SimpleTypeInfo, reached
 * through getInstance because the constructor is private. It supplies the uber type, a display
 * name, sample values for error messages and a compile step from text to an atomic value.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class IntegerTypeInfo implements SimpleTypeInfo {
	
	private static final SimpleTypeInfo instance = new IntegerTypeInfo();
	
	private IntegerTypeInfo() {
		// Use the getInstance() method to get an instance.
	}

    public static final SimpleTypeInfo getInstance() {
        return instance;
    }
	
	@Override public XmlUberType getUberType() {
		return UT.INTEGER;
	}
	@Override public String getLengthUnitOfMeasure() {
		// No length unit is reported for this type when a value-space facet fails.
		return null;
	}
	@Override public String getTypeDisplayName() {
		return XsInteger.NAME.getLocalName();
	}
	@Override public String getValidExample() {
		return "-1, 0, 12678967543233, +100000";
	}
	/**
	 * A parse failure raises XmlAtomicValueParseException, which TextbookTypedValueValidator turns
	 * into a format error that shows this type's display name and example.
	 */
	@Override public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
		return XsInteger.compile(serializedForm);
	}
}
