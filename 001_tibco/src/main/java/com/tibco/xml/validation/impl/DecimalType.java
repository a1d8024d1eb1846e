/*
 * Singleton TypeValueParser for decimals. parse delegates to XsDecimal.compile and getUberType
 * reports UT.DECIMAL. getNamespaceUri returns the literal "decimal", getLocalName returns the
 * sample "12.0" from SampleValues, and getTypeName returns null.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.validation.facet.TypeValueParser;

class DecimalType implements TypeValueParser {

	/**
	 * Shared by every caller of getInstance. The constructor is private.
	 */
	private static final TypeValueParser instance = new DecimalType();
	
	public static final TypeValueParser getInstance() {
		return instance;
	}
	
	public XmlUberType getUberType() {
		return UT.DECIMAL;
	}
	
	public String getTypeName() {
		return null;
	}
	
	public String getNamespaceUri() {
		return "decimal";
	}
	
	public String getLocalName() {
    	return SampleValues.DECIMAL_SAMPLE;
	}
	
	
	public XmlAtomicValue parse(String lexicalRep) throws XmlAtomicValueParseException {
		return XsDecimal.compile(lexicalRep);
	}


	private DecimalType() {
		super();
	}
}
