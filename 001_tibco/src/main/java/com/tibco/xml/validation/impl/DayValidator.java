/*
 * Turns a day string into an atomic value through XsDay.compile, exposing the day type's name and
 * a sample value for error reporting.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsDay;
import com.tibco.xml.validation.facet.TypeValueParser;

class DayValidator implements TypeValueParser {

    private static final TypeValueParser INSTANCE = new DayValidator();

    public static final TypeValueParser getInstance() {return INSTANCE;}

    private DayValidator() {
    }

    public XmlUberType getUberType() {
        return UT.DAY;
    }

    /**
     * This null reaches throwFacetError as the type name when a value facet fails.
     */
    public String getTypeName() {
        return null;
    }

    public String getNamespaceUri() {
        return XsDay.NAME.getLocalName();
    }

    /**
     * Sample day value shown when parsing fails.
     */
    public String getLocalName() {
        return "---28";
    }

    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsDay.compile(value);
    }
}
