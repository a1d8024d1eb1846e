/*
 * Describes xs:hexBinary through a single shared instance. Unlike the numeric and date types, it
 * reports a length unit, so length facets apply and are counted in octets. It also gives the uber
 * type, display name, a sample and a parser.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.validation.model.SimpleTypeInfo;

/**
 * This is a schema hexBinary type info
 */
class HexBinaryTypeInfo implements SimpleTypeInfo{
	private HexBinaryTypeInfo() {}
	//global singleton
	 private static final SimpleTypeInfo INSTANCE = new HexBinaryTypeInfo();
	 public static final SimpleTypeInfo getInstance() {
		  return INSTANCE;
	 }
    public XmlUberType getUberType() {
		return UT.HEX_BINARY;
	}
	public String getLengthUnitOfMeasure() {
		// Two hex digits encode one octet, so a value of length 3 would need six digits.
		return "OCTET"; //bytes.  
	}
	public String getTypeDisplayName() {
		return "hexBinary";
	}
	public String getValidExample() {
		// Two hex digits, so the sample's length is one octet.
		return "1F";
	}
	
	public XmlAtomicValue compile(String lexicalValue) 
	throws XmlAtomicValueParseException {
		// XsHexBinary.compile rejects odd-length or non-hex text by throwing
		// XmlAtomicValueParseException.
		return XsHexBinary.compile(lexicalValue);
	}
}
