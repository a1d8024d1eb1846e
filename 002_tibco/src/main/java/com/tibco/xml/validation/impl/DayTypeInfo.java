/*
 * Describes the xs:gDay type through one shared instance: its uber type, its display name from
 * XsDay, a sample value and parsing through XsDay.compile. Since the length unit is null, no
 * length facet applies to this type.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDay;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * This is a schema Gday type info
 */
class DayTypeInfo implements SimpleTypeInfo{
	/**
	 * Private so that getInstance always hands back the same INSTANCE.
	 */
	private DayTypeInfo() {}
	
	//global singleton
	private static final SimpleTypeInfo INSTANCE = new DayTypeInfo();
	public static final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	public XmlUberType getUberType() {
		return UT.DAY;
	}
    public String getLengthUnitOfMeasure() {
		   return null;  //no "length" facet is allowed for this type
    }
	public String getTypeDisplayName() {
		return XsDay.NAME.getLocalName();
	}
	public String getValidExample() {
		// The gDay lexical form is three hyphens followed by a two-digit day. Here that means the
		// 28th of any month.
		return "---28";
	}
	
	public XmlAtomicValue compile(String lexicalValue) 
	throws XmlAtomicValueParseException {
		// Invalid day text comes back as XmlAtomicValueParseException from XsDay.
		return XsDay.compile(lexicalValue);
	}	
}
