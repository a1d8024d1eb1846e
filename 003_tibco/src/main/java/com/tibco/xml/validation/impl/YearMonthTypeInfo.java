/*
 * Describes xs:gYearMonth to the validation model through one shared instance, and parses its text
 * with XsYearMonth.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsYearMonth;
import com.tibco.xml.validation.model.SimpleTypeInfo;

class YearMonthTypeInfo implements SimpleTypeInfo {

    private final static SimpleTypeInfo INSTANCE = new YearMonthTypeInfo();

    private YearMonthTypeInfo() {
        // nothing to do
    }

    public final static SimpleTypeInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public XmlUberType getUberType() {
        return UT.YEAR_MONTH;
    }

    @Override
    public String getLengthUnitOfMeasure() {
        // A year-month value has no length unit, so this returns null.
        return null;
    }

    @Override
    public String getTypeDisplayName() {
        return XsYearMonth.NAME.getLocalName();
    }

    @Override
    public String getValidExample() {
        // A single sample in year-hyphen-month form, with a four-digit year and a two-digit month.
        return "1995-05";
    }

    @Override
    public XmlAtomicValue compile(String lexicalRepresentation) throws XmlAtomicValueParseException {
        // XsYearMonth does all syntax checking and throws the declared parse exception on text it
        // rejects.
        return XsYearMonth.compile(lexicalRepresentation);
    }

}
