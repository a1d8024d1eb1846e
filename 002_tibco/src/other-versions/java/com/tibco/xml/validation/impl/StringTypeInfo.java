/*
 * Describes the XML Schema string type for validation, with lengths counted in characters. The
 * class supplies a sample sentence, the uber type and a compile step, and one shared instance
 * comes from getInstance.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class StringTypeInfo implements SimpleTypeInfo {

	private final static SimpleTypeInfo INSTANCE = new StringTypeInfo();

	private StringTypeInfo() {
	}
	
	static public final SimpleTypeInfo getInstance() {
		return INSTANCE;
	}
	
	public String getLengthUnitOfMeasure() {
		return "CHARACTER";
	}

	public String getTypeDisplayName() {
		return XsString.NAME.getLocalName();
	}

	public String getValidExample() {
		return "The quick brown fox jumped over the lazy dogs." ;
	}

	public XmlUberType getUberType() {
		return UT.STRING;
	}

	/**
	 * Unlike the parsing type infos, compile declares no parse exception: any text is wrapped in a
	 * new XsString.
	 */
	public XmlAtomicValue compile(String stringValue) {
		return new XsString(stringValue);

	}
};
