/*
 * Parses year-month strings with XsYearMonth.compile and gives the type's name plus a sample for
 * error messages.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsYearMonth;
import com.tibco.xml.validation.facet.TypeValueParser;

class YearMonthValidator implements TypeValueParser {

    private static final TypeValueParser INSTANCE = new YearMonthValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private YearMonthValidator() {
    }

    public XmlUberType getUberType() {
        return UT.YEAR_MONTH;
    }

    /**
     * This null is passed on as the type name when a facet check on the parsed value fails.
     */
    public String getTypeName() {
        return null;
    }

    public String getNamespaceUri() {
        return XsYearMonth.NAME.getLocalName();
    }

    /**
     * Sample year-month value in the parse-failure message.
     */
    public String getLocalName() {
        return "1995-05";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsYearMonth.compile(value);
    }
}
