/*
 * Describes the month-day type as a single shared SimpleTypeInfo, reached through getInstance. It
 * supplies the uber type, the display name from XsMonthDay's expanded name and a sample, and it
 * compiles text into an atomic value for facet checks.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsMonthDay;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class MonthDayTypeInfo implements SimpleTypeInfo {
	
	private static final SimpleTypeInfo instance = new MonthDayTypeInfo();
	
	private MonthDayTypeInfo() {
		// Use the getInstance() method to get an instance.
	}

    public static final SimpleTypeInfo getInstance() {
        return instance;
    }
	
	@Override public XmlUberType getUberType() {
		return UT.MONTH_DAY;
	}
	@Override public String getLengthUnitOfMeasure() {
		// No length unit applies to this date-like type.
		return null;
	}
	@Override public String getTypeDisplayName() {
		return XsMonthDay.NAME.getLocalName();
	}
	@Override public String getValidExample() {
		// A sample in the --MM-DD lexical form, shown when input fails to compile.
		return "--12-25";
	}
	@Override public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
		return XsMonthDay.compile(serializedForm);
	}
}
