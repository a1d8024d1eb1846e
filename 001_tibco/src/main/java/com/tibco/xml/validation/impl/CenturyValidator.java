/*
 * Parses lexical values of the century type with XsCentury.compile and supplies the names and
 * sample text that AtomicTypeValidator puts into its error messages.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsCentury;
import com.tibco.xml.validation.facet.TypeValueParser;

class CenturyValidator implements TypeValueParser {

    /**
     * Shared instance; the private constructor keeps it the only one, and the class holds no other
     * fields.
     */
    private static final TypeValueParser INSTANCE = new CenturyValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private CenturyValidator() {
    }

    public XmlUberType getUberType() {
        return UT.CENTURY;
    }

    public String getTypeName() {
        return null;
    }

    public String getNamespaceUri() {
        return XsCentury.NAME.getLocalName();
    }

    public String getLocalName() {
        // Sample value passed as the last argument of error code 7 when parsing fails.
        return "20";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsCentury.compile(value);
    }
}
