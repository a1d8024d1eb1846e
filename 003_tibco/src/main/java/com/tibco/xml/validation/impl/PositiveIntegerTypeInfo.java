/*
 * Describes xs:positiveInteger to the validation model through one shared instance, and parses its
 * text with XsPositiveInteger.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsPositiveInteger;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class PositiveIntegerTypeInfo implements SimpleTypeInfo {

    private final static SimpleTypeInfo INSTANCE = new PositiveIntegerTypeInfo();

    private PositiveIntegerTypeInfo() {
        // nothing to do
    }

    public final static SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.POSITIVE_INTEGER;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        // A numeric type has no length unit, unlike the string types, which return "CHARACTER".
        return null;
    }

    @Override
    public String getTypeDisplayName() {
        return XsPositiveInteger.NAME.getLocalName();
    }

    @Override
    public String getValidExample() {
        // A fixed, comma-separated set of sample literals; the last one shows that a leading plus
        // sign is allowed.
        return "1, 12678967543233, +100000";
    }

    @Override
    public XmlAtomicValue compile(String lexicalRepresentation) throws XmlAtomicValueParseException {
        // Text that does not parse makes XsPositiveInteger throw the declared parse exception;
        // nothing is caught here.
        return XsPositiveInteger.compile(lexicalRepresentation);
    }

}
