package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.validation.facet.TypeValueParser;

/**
    A TypeParser for the built in XML Schema 1.0 simple type unsignedShort ({http://www.w3.org/2001/XMLSchema}unsignedShort)
*/

class UnsignedShortLeafValidator implements TypeValueParser {

	/**
	 * One shared instance; the class holds no fields, so a single parser serves every caller.
	 */
	private static final TypeValueParser INSTANCE = new UnsignedShortLeafValidator();

	/** @return instance of UnsignedShortLeafValidator */
	public static final TypeValueParser getInstance() { return INSTANCE; }

	/** @return the uber type of xs:unsignedShort */
    public XmlUberType getUberType() { return UT.UNSIGNED_SHORT; }

	/** @return null */
	public String getTypeName() { return null; }

	/** @return the local name of xs:unsignedShort */
	public String getNamespaceUri() { return XsUnsignedShort.NAME.getLocalName(); }

	/** @return "0, 12678, 10000" */
	public String getLocalName() { return "0, 12678, 10000"; }

	/** 
		Convert String to XsUnsignedShort object.
		@param value lexical xsd:unsignedShort value
		@throws XmlAtomicValueParseException if cannot convert String to XsUnsignedShort.
	*/
	public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
		// Parsing is left wholly to XsUnsignedShort.compile; its parse exception reaches the
		// caller unchanged.
		return XsUnsignedShort.compile(value);
	}

	/**
	 * Private so that getInstance is the only way to obtain the parser.
	 */
	private UnsignedShortLeafValidator() {}
}
