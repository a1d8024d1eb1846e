/*
 * Describes xs:short to the validation model through one shared instance, and parses its text with
 * XsShort.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class ShortTypeInfo implements SimpleTypeInfo {

    private final static SimpleTypeInfo INSTANCE = new ShortTypeInfo();

    private ShortTypeInfo() {
        // nothing to do
    }

    public final static SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.SHORT;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        // A numeric type has no length unit, so this returns null rather than "CHARACTER".
        return null;
    }

    @Override
    public String getTypeDisplayName() {
        return XsShort.NAME.getLocalName();
    }

    @Override
    public String getValidExample() {
        // Sample literals cover a negative value, zero and a leading plus sign.
        return "-1, 0, 12678, +10000";
    }

    @Override
    public XmlAtomicValue compile(String lexicalRepresentation) throws XmlAtomicValueParseException {
        // Range and syntax checks are left to XsShort, which throws the declared parse exception
        // on bad text.
        return XsShort.compile(lexicalRepresentation);
    }

}
