/*
 * Describes xs:unsignedShort to the validation model through one shared instance, and parses its
 * text with XsUnsignedShort.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class UnsignedShortTypeInfo implements SimpleTypeInfo {

    private final static SimpleTypeInfo INSTANCE = new UnsignedShortTypeInfo();

    private UnsignedShortTypeInfo() {
        // nothing to do
    }

    public final static SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.UNSIGNED_SHORT;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        // A numeric type has no length unit, so this returns null.
        return null;
    }

    @Override
    public String getTypeDisplayName() {
        return XsUnsignedShort.NAME.getLocalName();
    }

    @Override
    public String getValidExample() {
        // Sample literals are non-negative and small enough for the unsigned 16-bit range, without
        // the sign that the short samples show.
        return "0, 12678, 10000";
    }

    @Override
    public XmlAtomicValue compile(String lexicalRepresentation) throws XmlAtomicValueParseException {
        // Range and syntax checks are left to XsUnsignedShort, which throws the declared parse
        // exception on bad text.
        return XsUnsignedShort.compile(lexicalRepresentation);
    }

}
