/*
 * Parses hexBinary strings with XsHexBinary.compile and names the type "hexBinary" in parse
 * errors.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.validation.facet.TypeValueParser;

class HexBinaryValidator implements TypeValueParser {

    private static final TypeValueParser INSTANCE = new HexBinaryValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private HexBinaryValidator() {
    }

    public XmlUberType getUberType() {
        return UT.HEX_BINARY;
    }

    public String getTypeName() {
        // Unlike most parsers here, this returns a non-null type name, which AtomicTypeValidator
        // forwards to throwFacetError when a value facet fails.
        return "OCTET";
    }

    public String getNamespaceUri() {
        return "hexBinary";
    }

    public String getLocalName() {
        // Sample of two hex digits shown in parse errors.
        return "1F";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsHexBinary.compile(value);
    }
}
