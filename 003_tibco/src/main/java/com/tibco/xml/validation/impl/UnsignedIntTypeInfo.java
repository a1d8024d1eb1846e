/*
 * Describes xs:unsignedInt to the validation model through one shared instance, and parses its
 * text with XsUnsignedInt.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsUnsignedInt;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class UnsignedIntTypeInfo implements SimpleTypeInfo {

    private final static SimpleTypeInfo INSTANCE = new UnsignedIntTypeInfo();

    private UnsignedIntTypeInfo() {
        // nothing to do
    }

    public final static SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.UNSIGNED_INT;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        // A numeric type has no length unit, so this returns null.
        return null;
    }

    @Override
    public String getTypeDisplayName() {
        return XsUnsignedInt.NAME.getLocalName();
    }

    @Override
    public String getValidExample() {
        // Sample literals are non-negative; the largest one still fits the unsigned 32-bit range.
        return "0, 1267896754, 100000";
    }

    @Override
    public XmlAtomicValue compile(String lexicalRepresentation) throws XmlAtomicValueParseException {
        // Range and syntax checks are left to XsUnsignedInt, which throws the declared parse
        // exception when the text is out of range or malformed.
        return XsUnsignedInt.compile(lexicalRepresentation);
    }

}
