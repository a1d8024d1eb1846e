/*
 * Singleton TypeValueParser for int values. parse delegates to XsInt.compile and getUberType
 * reports UT.INT, with a null type name. getNamespaceUri returns the local name of XsInt.NAME.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.validation.facet.TypeValueParser;

class IntType implements TypeValueParser {

	private static final TypeValueParser instance = new IntType();

	public static final TypeValueParser getInstance() {
		return instance;
	}
	
	private IntType() {
		super();
	}
	
	public XmlUberType getUberType() {
		return UT.INT;
	}
	
	public String getTypeName() {
		return null;
	}
	
	public String getNamespaceUri() {
		return XsInt.NAME.getLocalName();
	}
	
	public String getLocalName() {
		// The sample literals are written inline rather than taken from SampleValues, and include
		// a signed and a plus-prefixed form.
		return "-1, 0, 126789675, +100000";
	}
	
	public XmlAtomicValue parse(String lexicalRep) throws XmlAtomicValueParseException {
		return XsInt.compile(lexicalRep);
	}

}
