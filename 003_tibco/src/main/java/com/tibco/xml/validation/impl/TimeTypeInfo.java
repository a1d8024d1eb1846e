/*
 * Describes xs:time to the validation model through one shared instance, and parses its text with
 * XsTime.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class TimeTypeInfo implements SimpleTypeInfo {

    private final static SimpleTypeInfo INSTANCE = new TimeTypeInfo();

    private TimeTypeInfo() {
        // nothing to do
    }

    public final static SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.TIME;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        // A time has no length unit, so this returns null.
        return null;
    }

    @Override
    public String getTypeDisplayName() {
        return XsTime.NAME.getLocalName();
    }

    @Override
    public String getValidExample() {
        // Two quoted sample literals: one with fractional seconds and a timezone offset, one
        // without either.
        return "'13:20:00.001-05:00' or '12:15:00'";
    }

    @Override
    public XmlAtomicValue compile(String lexicalRepresentation) throws XmlAtomicValueParseException {
        // XsTime does all syntax checking and throws the declared parse exception on text it
        // rejects.
        return XsTime.compile(lexicalRepresentation);
    }

}
