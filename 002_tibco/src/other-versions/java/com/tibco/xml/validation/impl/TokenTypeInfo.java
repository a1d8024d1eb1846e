/*
 * Describes the XML Schema token type for validation, with lengths counted in characters. compile
 * parses text through XsToken.compile and throws XmlAtomicValueParseException on input it rejects.
 * One shared instance comes from getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsToken;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class TokenTypeInfo implements SimpleTypeInfo {

	private final static SimpleTypeInfo INSTANCE = new TokenTypeInfo();
	
	private TokenTypeInfo() {
	}

	static public final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}

	public String getLengthUnitOfMeasure() {
		return "CHARACTER";
	}

	public String getTypeDisplayName() {
		// The display name is a fixed literal rather than being read from the value class's NAME,
		// as the other type infos do.
		return "token";
	}

	public String getValidExample() {
		// Returns the token whitespace rule in words rather than a sample value.
		return "Tokens don't have tabs, newlines, consecutive/leading/trailing spaces";
	}

	public XmlUberType getUberType() {
		return UT.TOKEN;
	}

	public XmlAtomicValue compile(String stringValue) throws XmlAtomicValueParseException {
		return XsToken.compile(stringValue);
	}
}
