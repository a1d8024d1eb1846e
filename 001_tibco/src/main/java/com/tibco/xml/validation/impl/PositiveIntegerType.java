/*
 * Singleton TypeValueParser for positive integers. parse delegates to XsPositiveInteger.compile
 * and getUberType reports UT.POSITIVE_INTEGER. getNamespaceUri returns the local name of
 * XsPositiveInteger.NAME and getTypeName returns null.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsPositiveInteger;
import com.tibco.xml.validation.facet.TypeValueParser;

class PositiveIntegerType implements TypeValueParser {

	private static final TypeValueParser instance = new PositiveIntegerType();
	
	public static final TypeValueParser getInstance() {
		return instance;
	}

	private PositiveIntegerType() {
		super();
	}
	public XmlUberType getUberType() {
		return UT.POSITIVE_INTEGER;
	}
	
	public String getTypeName() {
		return null;
	}
	
	public String getNamespaceUri() {
		return XsPositiveInteger.NAME.getLocalName();
	}
	
	public String getLocalName() {
		// The inline samples show that a leading plus sign and values far beyond the int range are
		// accepted forms.
		return "1, 12678967543233, +100000";
	}
	
	public XmlAtomicValue parse(String lexicalRep) throws XmlAtomicValueParseException {
		return XsPositiveInteger.compile(lexicalRep);
	}


}
