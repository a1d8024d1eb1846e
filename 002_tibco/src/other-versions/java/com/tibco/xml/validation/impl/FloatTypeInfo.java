/*
 * Describes xs:float through one shared instance. It gives the uber type, a fixed display name, a
 * sample value in exponent notation and a compile step through XsFloat. A null length unit rules
 * out length facets for this type.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * This is a schema Float type info
 */
class FloatTypeInfo implements SimpleTypeInfo{
	
	/**
	 * Private, so INSTANCE is the only object of this class.
	 */
	private FloatTypeInfo() {}
	
	//global singleton
	private static final SimpleTypeInfo INSTANCE = new FloatTypeInfo();
	public static final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	public XmlUberType getUberType() {
		return UT.FLOAT;
	}
    public String getLengthUnitOfMeasure() {
		   return null;  //no "length" facet is allowed for this type
    }
	public String getTypeDisplayName() {
		return "float";
	}
	public String getValidExample() {
		// The same sample as for double: 12.78e-2, which equals 0.1278.
		return "12.78e-2";
	}
	
	public XmlAtomicValue compile(String lexicalValue) 
	throws XmlAtomicValueParseException {
		// XsFloat.compile throws XmlAtomicValueParseException when the text is not a float
		// literal.
		return XsFloat.compile(lexicalValue);
	}	
}
