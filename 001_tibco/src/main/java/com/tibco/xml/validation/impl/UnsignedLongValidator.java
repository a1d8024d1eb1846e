/*
 * Parses unsigned long strings through XsUnsignedLong.compile and supplies the type's name and
 * unsigned samples for AtomicTypeValidator's messages.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.validation.facet.TypeValueParser;

class UnsignedLongValidator implements TypeValueParser {

    /**
     * Single instance; the private constructor blocks others and there are no mutable fields.
     */
    private static final TypeValueParser INSTANCE = new UnsignedLongValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private UnsignedLongValidator() {
    }

    public XmlUberType getUberType() {
        return UT.UNSIGNED_LONG;
    }

    public String getTypeName() {
        return null;
    }

    public String getNamespaceUri() {
        return XsUnsignedLong.NAME.getLocalName();
    }

    public String getLocalName() {
        // Unlike the long samples, these carry no sign and include 0.
        return "0, 12678967543233, 100000";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsUnsignedLong.compile(value);
    }
}
