/*
 * Parses xs:dateTime text for the facet layer through one shared instance reached by getInstance;
 * the private constructor keeps it the only one.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.validation.facet.TypeValueParser;

/**
 * Parses xs:dateTime values.
 */
class DateTimeLeafValidator implements TypeValueParser {

	private static final TypeValueParser INSTANCE = new DateTimeLeafValidator();

	public static final TypeValueParser getInstance() {
		return INSTANCE;
	}

	private DateTimeLeafValidator () {
	}

	public XmlUberType getUberType() {
		return UT.DATETIME;
	}

	public String getTypeName() {
		return null;
	}

	public String getNamespaceUri() {
		return XsDateTime.NAME.getLocalName();
	}

	public String getLocalName() {
		return "1999-05-31T13:20:00-05:00";
	}

	/**
	 * All lexical checking is left to XsDateTime.compile, which reports bad text as
	 * XmlAtomicValueParseException rather than as a compiler error.
	 */
	public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
		return XsDateTime.compile(value);
	}
}
