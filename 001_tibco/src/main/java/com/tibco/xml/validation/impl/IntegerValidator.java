/*
 * Parses integer strings through XsInteger.compile and supplies the integer type's name and sample
 * values for AtomicTypeValidator's messages.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.validation.facet.TypeValueParser;

class IntegerValidator implements TypeValueParser {

    private static final TypeValueParser INSTANCE = new IntegerValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private IntegerValidator() {
    }

    public XmlUberType getUberType() {
        return UT.INTEGER;
    }

    public String getTypeName() {
        return null;
    }

    public String getNamespaceUri() {
        return XsInteger.NAME.getLocalName();
    }

    /**
     * Several comma-separated samples, signed and large ones among them, travel as one message
     * argument; LongValidator uses the same string.
     */
    public String getLocalName() {
        return "-1, 0, 12678967543233, +100000";
    }

    /**
     * Parse failures leave as XmlAtomicValueParseException for the caller to report.
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsInteger.compile(value);
    }
}
