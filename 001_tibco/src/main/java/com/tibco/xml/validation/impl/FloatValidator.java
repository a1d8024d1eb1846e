/*
 * Parses float lexical values via XsFloat.compile and reports the type with the literal name
 * "float" rather than one read from XsFloat.NAME.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.validation.facet.TypeValueParser;

class FloatValidator implements TypeValueParser {

    private static final TypeValueParser INSTANCE = new FloatValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private FloatValidator() {
    }

    public XmlUberType getUberType() {
        return UT.FLOAT;
    }

    public String getTypeName() {
        return null;
    }

    public String getNamespaceUri() {
        return "float";
    }

    /**
     * Sample in exponent notation, used in the parse-failure message next to "float".
     */
    public String getLocalName() {
        return "12.78e-2";
    }

    /**
     * An XmlAtomicValueParseException propagates, and AtomicTypeValidator turns it into a compiler
     * error.
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsFloat.compile(value);
    }
}
