/*
 * Describes the XML Schema gYear type for validation: its display name, a sample and its uber
 * type, plus compile. compile parses text through XsYear.compile and throws
 * XmlAtomicValueParseException on rejected input. One shared instance is returned by getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsYear;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class YearTypeInfo implements SimpleTypeInfo {

	private final static SimpleTypeInfo INSTANCE = new YearTypeInfo();

	private YearTypeInfo() {
	}
	
	static public final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	
	public String getLengthUnitOfMeasure() {
		return null;
	}

	public String getTypeDisplayName() {
		return XsYear.NAME.getLocalName();
	}

	public String getValidExample() {
		// The sample is a plain four-digit year with no timezone.
		return "1999" ;
	}

	public XmlUberType getUberType() {
		return UT.YEAR;
	}

	public XmlAtomicValue compile(String stringValue) throws XmlAtomicValueParseException {
		return XsYear.compile(stringValue);
	}
};
