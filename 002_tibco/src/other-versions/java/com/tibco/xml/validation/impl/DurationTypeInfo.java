/*
 * Describes xs:duration through a single shared instance: its uber type, the display name
 * "duration", an example and a parser through XsDuration.compile. Duration takes no length facet,
 * so the unit of measure is null.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * This is a schema Duration type info
  */
class DurationTypeInfo implements SimpleTypeInfo{
	/**
	 * Private constructor, so getInstance serves one shared INSTANCE.
	 */
	private DurationTypeInfo() {}
	
	//global singleton
	private static final SimpleTypeInfo INSTANCE = new DurationTypeInfo();
	public static final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	public XmlUberType getUberType() {
		return UT.DURATION;
	}
    public String getLengthUnitOfMeasure() {
		   return null;  //no "length" facet is allowed for this type
    }
	public String getTypeDisplayName() {
		return "duration";
	}
	public String getValidExample() {
		// This example is a format template: n stands for digits, and the brackets mark an
		// optional sign and an optional fraction. The string itself is not a value that compile
		// would accept.
		return "[-]PnYnMnDTnHnMn[.m]S";
	}
	
	public XmlAtomicValue compile(String lexicalValue) 
	throws XmlAtomicValueParseException {
		// Lexical errors in the duration text surface as XmlAtomicValueParseException.
		return XsDuration.compile(lexicalValue);
	}	
}
