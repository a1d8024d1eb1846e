package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsLanguage;
import com.tibco.xml.validation.facet.TypeValueParser;

/**
 * Parses language tags via XsLanguage.compile for AtomicTypeValidator and reports the type as
 * "language".
 */
class LanguageValidator implements TypeValueParser {
    private static final TypeValueParser INSTANCE = new LanguageValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private LanguageValidator() {
    }

    public XmlUberType getUberType() {
        return UT.LANGUAGE;
    }

    public String getTypeName() {
        // Non-null type name handed to throwFacetError when a facet on the parsed value fails;
        // most other parsers here return null.
        return "CHARACTER";
    }

    public String getNamespaceUri() {
        return "language";
    }

    public String getLocalName() {
        // Sample tag shown when parsing fails.
        return "en";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsLanguage.compile(value);
    }
}
