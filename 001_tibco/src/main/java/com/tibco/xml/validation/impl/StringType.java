/*
 * Singleton TypeValueParser for plain strings. It reports UT.STRING, the type name "CHARACTER" and
 * the local name of XsString.NAME.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.validation.facet.TypeValueParser;

class StringType implements TypeValueParser {

	private static final TypeValueParser instance = new StringType();

	public static final TypeValueParser getInstance() {
		return instance;
	}

	private StringType() {
		super();
	}

	public XmlUberType getUberType() {
		return UT.STRING;
	}
	
	public String getTypeName() {
		return "CHARACTER";
	}
	
	public String getNamespaceUri() {
		return XsString.NAME.getLocalName();
	}
	
	public String getLocalName() {
		return SampleValues.STRING_SAMPLE;
	}
	
	/**
	 * Wraps the text in an XsString without checking it. This is the only parser shown that
	 * declares no parse exception.
	 */
	public XmlAtomicValue parse(String lexicalRep) {
		return new XsString(lexicalRep);
	}
}
