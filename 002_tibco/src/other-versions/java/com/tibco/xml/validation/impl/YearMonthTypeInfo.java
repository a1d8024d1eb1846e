/*
 * Describes the XML Schema gYearMonth type for validation: its display name, a sample and its uber
 * type, plus compile. compile parses text through XsYearMonth.compile and throws
 * XmlAtomicValueParseException on rejected input. One shared instance is returned by getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsYearMonth;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class YearMonthTypeInfo implements SimpleTypeInfo {

	private final static SimpleTypeInfo INSTANCE = new YearMonthTypeInfo();

	private YearMonthTypeInfo() {
	}
	
	static public final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	
	public String getLengthUnitOfMeasure() {
		return null;
	}

	public String getTypeDisplayName() {
		return XsYearMonth.NAME.getLocalName();
	}

	public String getValidExample() {
		// The sample shows the year, a hyphen, then a two-digit month.
		return "1995-05";
	}

	public XmlUberType getUberType() {
		return UT.YEAR_MONTH;
	}

	public XmlAtomicValue compile(String stringValue) throws XmlAtomicValueParseException {
		return XsYearMonth.compile(stringValue);
	}
};
