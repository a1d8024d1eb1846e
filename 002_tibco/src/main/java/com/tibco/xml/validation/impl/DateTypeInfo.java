/*
 * Describes xs:date through a shared singleton: its uber type, the display name taken from
 * XsDate's qualified name, a sample value and a compile step that parses lexical text. Length
 * facets do not apply, so the unit of measure is null.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * This is a schema Date type info
 */
class DateTypeInfo implements SimpleTypeInfo{
	
	/**
	 * The private constructor keeps callers on getInstance and the single INSTANCE.
	 */
	private DateTypeInfo() {}
	
	//global singleton
	private static final SimpleTypeInfo INSTANCE = new DateTypeInfo();
	public static final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	public XmlUberType getUberType() {
		return UT.DATE;
	}
    public String getLengthUnitOfMeasure() {
		   return null;  //no "length" facet is allowed for this type
    }
	public String getTypeDisplayName() {
		return XsDate.NAME.getLocalName();
	}
	public String getValidExample() {
		// Sample in the year-month-day form, with no time zone, shown to users as an accepted
		// value.
		return "1999-05-31";
	}
	
	public XmlAtomicValue compile(String lexicalValue) 
	throws XmlAtomicValueParseException {
		// XsDate.compile does all lexical checking and reports bad input by throwing
		// XmlAtomicValueParseException.
		return XsDate.compile(lexicalValue);
	}	
}
