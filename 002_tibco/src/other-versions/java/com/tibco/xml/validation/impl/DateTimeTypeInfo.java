/*
 * Describes xs:dateTime through a single shared instance. It supplies the uber type, the display
 * name from XsDateTime, an example value and a compile step that turns lexical text into an atomic
 * value. Length facets are not allowed, so the unit of measure is null.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * This is a schema DateTime type info
  */
class DateTimeTypeInfo implements SimpleTypeInfo{
	
	/**
	 * Private, so INSTANCE returned by getInstance is the only instance.
	 */
	private DateTimeTypeInfo() {}
	
	//global singleton
	private static final SimpleTypeInfo INSTANCE = new DateTimeTypeInfo();
	public static final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
    public XmlUberType getUberType() {
		return UT.DATETIME;
	}
	public String getLengthUnitOfMeasure() {
		return null;  //no "length" facet is allowed for this type
	}
	public String getTypeDisplayName() {
		return XsDateTime.NAME.getLocalName();
	}
	public String getValidExample() {
		// The example carries a date, a T separator, a time and a -05:00 time-zone offset, which
		// shows the full lexical layout.
		return "1999-05-31T13:20:00-05:00";
	}
	
	public XmlAtomicValue compile(String lexicalValue) 
	throws XmlAtomicValueParseException {
		// Malformed date-time text raises XmlAtomicValueParseException from XsDateTime.
		return XsDateTime.compile(lexicalValue);
	}
}
