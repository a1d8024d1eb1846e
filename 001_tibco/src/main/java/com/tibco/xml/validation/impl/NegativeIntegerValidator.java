/*
 * Parses negative integer strings through XsNegativeInteger.compile and supplies the type's name
 * and negative samples for error messages.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsNegativeInteger;
import com.tibco.xml.validation.facet.TypeValueParser;

class NegativeIntegerValidator implements TypeValueParser {

    /**
     * Shared stateless instance; the private constructor closes off any other construction.
     */
    private static final TypeValueParser INSTANCE = new NegativeIntegerValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private NegativeIntegerValidator() {
    }

    public XmlUberType getUberType() {
        return UT.NEGATIVE_INTEGER;
    }

    public String getTypeName() {
        return null;
    }

    public String getNamespaceUri() {
        return XsNegativeInteger.NAME.getLocalName();
    }

    /**
     * Each sample is below zero, and the whole list is one string passed as a single message
     * argument.
     */
    public String getLocalName() {
        return "-1, -12678967543233, -100000";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsNegativeInteger.compile(value);
    }
}
