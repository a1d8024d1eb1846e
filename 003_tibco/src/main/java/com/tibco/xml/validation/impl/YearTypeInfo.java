/*
 * Describes xs:gYear to the validation model through one shared instance, and parses its text with
 * XsYear.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsYear;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class YearTypeInfo implements SimpleTypeInfo {

    private final static SimpleTypeInfo INSTANCE = new YearTypeInfo();

    private YearTypeInfo() {
        // nothing to do
    }

    public final static SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.YEAR;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        // A year value has no length unit, so this returns null.
        return null;
    }

    @Override
    public String getTypeDisplayName() {
        return XsYear.NAME.getLocalName();
    }

    @Override
    public String getValidExample() {
        // A single four-digit year is given as the sample.
        return "1999";
    }

    @Override
    public XmlAtomicValue compile(String lexicalRepresentation) throws XmlAtomicValueParseException {
        // XsYear does all syntax checking and throws the declared parse exception on text it
        // rejects.
        return XsYear.compile(lexicalRepresentation);
    }

}
