/*
 * Singleton TypeValueParser for gYear values. parse delegates to XsYear.compile, the same call
 * that DateTimeTypeCompiler uses for its gYear kind. getUberType reports UT.YEAR, getTypeName
 * returns null, and getLocalName returns the sample "1999".
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsYear;
import com.tibco.xml.validation.facet.TypeValueParser;

class YearType implements TypeValueParser {

	/**
	 * The constructor is private, so this instance is the only one.
	 */
	private static final TypeValueParser instance = new YearType();

	public static final TypeValueParser getInstance() {
		return instance;
	}
	
	public XmlUberType getUberType() {
		return UT.YEAR;
	}
	
	public String getTypeName() {
		return null;
	}
	
	public String getNamespaceUri() {
		return XsYear.NAME.getLocalName();
	}
	
	public String getLocalName() {
		return SampleValues.YEAR_SAMPLE;
	}
	
	public XmlAtomicValue parse(String lexicalRep) throws XmlAtomicValueParseException {
		return XsYear.compile(lexicalRep);
	}

	private YearType() {
		super();
	}
}
