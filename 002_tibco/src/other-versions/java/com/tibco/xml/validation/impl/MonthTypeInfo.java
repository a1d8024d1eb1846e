/*
 * Describes the month type as a single shared SimpleTypeInfo, reached through getInstance. It
 * gives the uber type, the display name from XsMonth's expanded name and a sample, and it compiles
 * text into an atomic value for later facet checks.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsMonth;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class MonthTypeInfo implements SimpleTypeInfo {
	
	private static final SimpleTypeInfo instance = new MonthTypeInfo();
	
	private MonthTypeInfo() {
		// Use the getInstance() method to get an instance.
	}

    public static final SimpleTypeInfo getInstance() {
        return instance;
    }
	
	@Override public XmlUberType getUberType() {
		return UT.MONTH;
	}
	@Override public String getLengthUnitOfMeasure() {
		return null;
	}
	@Override public String getTypeDisplayName() {
		return XsMonth.NAME.getLocalName();
	}
	@Override public String getValidExample() {
		// A sample in the --MM lexical form, used in format-error messages.
		return "--12";
	}
	@Override public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
		return XsMonth.compile(serializedForm);
	}
}
