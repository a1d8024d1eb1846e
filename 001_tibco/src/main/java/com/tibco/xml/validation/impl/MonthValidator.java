/*
 * Parses month values with XsMonth.compile and returns an atomic value whose facets
 * AtomicTypeValidator then checks.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsMonth;
import com.tibco.xml.validation.facet.TypeValueParser;

class MonthValidator implements TypeValueParser {

    /**
     * Only instance, reached through getInstance; the class has no fields besides this one.
     */
    private static final TypeValueParser INSTANCE = new MonthValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private MonthValidator() {
    }

    public XmlUberType getUberType() {
        return UT.MONTH;
    }

    public String getTypeName() {
        return null;
    }

    public String getNamespaceUri() {
        return XsMonth.NAME.getLocalName();
    }

    /**
     * Sample month string placed in the error text when parsing fails.
     */
    public String getLocalName() {
        return "--12";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsMonth.compile(value);
    }
}
