/*
 * Describes the language type as a single shared SimpleTypeInfo, reached through getInstance. It
 * gives the uber type, a fixed display name and a sample, and it compiles text into an atomic
 * value that callers can check against facets.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsLanguage;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class LanguageTypeInfo implements SimpleTypeInfo {
	
	private static final SimpleTypeInfo instance = new LanguageTypeInfo();
	
	private LanguageTypeInfo() {
		// Use the getInstance() method to get an instance.
	}

    public static final SimpleTypeInfo getInstance() {
        return instance;
    }
	
	@Override public XmlUberType getUberType() {
		return UT.LANGUAGE;
	}
	@Override public String getLengthUnitOfMeasure() {
		// Lengths are counted in characters; TextbookTypedValueValidator passes this label along
		// when a value-space facet rejects a value.
		return "CHARACTER";
	}
	@Override public String getTypeDisplayName() {
		return "language";
	}
	@Override public String getValidExample() {
		// Shown to users as a valid sample in format errors.
		return "en";
	}
	@Override public XmlAtomicValue compile(String serializedForm) throws XmlAtomicValueParseException {
		return XsLanguage.compile(serializedForm);
	}
}
