/*
 * Parses month-day values with XsMonthDay.compile and supplies the type's name and a sample for
 * AtomicTypeValidator's error reporting.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsMonthDay;
import com.tibco.xml.validation.facet.TypeValueParser;

class MonthDayValidator implements TypeValueParser {

    private static final TypeValueParser INSTANCE = new MonthDayValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private MonthDayValidator() {
    }

    public XmlUberType getUberType() {
        return UT.MONTH_DAY;
    }

    /**
     * This null is what throwFacetError receives if a value facet rejects the parsed value.
     */
    public String getTypeName() {
        return null;
    }

    public String getNamespaceUri() {
        return XsMonthDay.NAME.getLocalName();
    }

    /**
     * Sample month-day value shown in parse-failure messages.
     */
    public String getLocalName() {
        return "--12-25";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsMonthDay.compile(value);
    }
}
