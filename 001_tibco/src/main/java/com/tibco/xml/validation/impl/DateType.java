/*
 * Singleton TypeValueParser for dates. parse delegates to XsDate.compile and getUberType reports
 * UT.DATE. getNamespaceUri returns the local name of XsDate.NAME, getLocalName returns the sample
 * date "1999-05-31", and getTypeName returns null.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.validation.facet.TypeValueParser;

class DateType implements TypeValueParser {

	/**
	 * The private constructor leaves getInstance as the only way to reach this parser.
	 */
	private static final TypeValueParser instance = new DateType();

	public static final TypeValueParser getInstance() {
		return instance;
	}

	private DateType() {
		super();
	}
	public XmlUberType getUberType() {
		return UT.DATE;
	}
	public String getTypeName() {
		return null;
	}
	
	public String getNamespaceUri() {
		return XsDate.NAME.getLocalName();
	}
	
	public String getLocalName() {
    	return SampleValues.DATE_SAMPLE;
    }
	
	
	public XmlAtomicValue parse(String lexicalRep) throws XmlAtomicValueParseException {
		return XsDate.compile(lexicalRep);
	}
}
