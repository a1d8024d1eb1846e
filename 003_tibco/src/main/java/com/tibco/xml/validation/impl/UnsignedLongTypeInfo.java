/*
 * Describes xs:unsignedLong to the validation model through one shared instance, and parses its
 * text with XsUnsignedLong.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class UnsignedLongTypeInfo implements SimpleTypeInfo {

    private final static SimpleTypeInfo INSTANCE = new UnsignedLongTypeInfo();

    private UnsignedLongTypeInfo() {
        // nothing to do
    }

    public final static SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.UNSIGNED_LONG;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        // A numeric type has no length unit, so this returns null.
        return null;
    }

    @Override
    public String getTypeDisplayName() {
        return XsUnsignedLong.NAME.getLocalName();
    }

    @Override
    public String getValidExample() {
        // Sample literals are non-negative; the middle one is larger than the unsigned int range
        // allows, which shows the wider range.
        return "0, 12678967543233, 100000";
    }

    @Override
    public XmlAtomicValue compile(String lexicalRepresentation) throws XmlAtomicValueParseException {
        // Range and syntax checks are left to XsUnsignedLong, which throws the declared parse
        // exception on bad text.
        return XsUnsignedLong.compile(lexicalRepresentation);
    }

}
