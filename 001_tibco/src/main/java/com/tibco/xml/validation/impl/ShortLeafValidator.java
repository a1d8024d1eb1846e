package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.validation.facet.TypeValueParser;

/**
    A TypeParser for the built in XML Schema 1.0 simple type short ({http://www.w3.org/2001/XMLSchema}short)
*/

class ShortLeafValidator implements TypeValueParser {

	/**
	 * One shared instance; the class holds no fields, so a single parser serves every caller.
	 */
	private static final TypeValueParser INSTANCE = new ShortLeafValidator();

	/** @return instance of ShortLeafValidator */
	public static final TypeValueParser getInstance() { return INSTANCE; }

	/** @return the uber type of xs:short */
    public XmlUberType getUberType() { return UT.SHORT; }

	/** @return null */
	public String getTypeName() { return null; }

	/** @return the local name of xs:short */
	public String getNamespaceUri() { return XsShort.NAME.getLocalName(); }

	/** @return "-1, 0, 12678, +10000" */
	public String getLocalName() { return "-1, 0, 12678, +10000"; }

	/** 
		Convert String to XsShort object.
		@param value lexical xsd:short value
		@throws XmlAtomicValueParseException if cannot convert String to XsShort.
	*/
	public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
		// Parsing is left wholly to XsShort.compile; its parse exception reaches the caller
		// unchanged.
		return XsShort.compile(value);
	}

	/**
	 * Private so that getInstance is the only way to obtain the parser.
	 */
	private ShortLeafValidator() {}
}
