/*
 * Describes xs:int through one shared instance. It gives the uber type, the display name from
 * XsInt, a sample value and parsing by XsInt.compile. The null unit of measure means a length
 * facet cannot be used on this type.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * This is a schema integer type info
 */
class IntTypeInfo implements SimpleTypeInfo{
	 /**
	  * The constructor is private, so INSTANCE is the only instance.
	  */
	 private IntTypeInfo() {}
	 //global singleton
	 private static final SimpleTypeInfo INSTANCE = new IntTypeInfo();
    public static final SimpleTypeInfo getInstance() {
		   return INSTANCE;
	 }
  public XmlUberType getUberType() {
		return UT.INT;
	}
  public String getLengthUnitOfMeasure() {
		   return null;  //no "length" facet is allowed for this type
  }
	public String getTypeDisplayName() {
		return XsInt.NAME.getLocalName();
	}
	public String getValidExample() {
		// These sample values are all within the 32-bit int range. They show a negative number,
		// zero, a large value and an explicit plus sign.
		return "-1, 0, 126789675, +100000";
	}
	
	public XmlAtomicValue compile(String lexicalValue) 
	throws XmlAtomicValueParseException {
		// Out-of-range or non-numeric text makes XsInt.compile throw XmlAtomicValueParseException.
		return XsInt.compile(lexicalValue);
	}
}
