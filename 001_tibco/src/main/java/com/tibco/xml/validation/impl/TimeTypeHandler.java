/*
 * Parses xs:time text into XsTime atomic values under the TIME uber-type. One shared instance is
 * used, obtained through getInstance because the constructor is private. The naming methods give
 * no type name, the local name of XsTime.NAME as the namespace, and sample time literals as the
 * local name.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.validation.facet.TypeValueParser;

class TimeTypeHandler implements TypeValueParser {

    private static final TypeValueParser instance = new TimeTypeHandler();

    public static final TypeValueParser getInstance() {
        return instance;
    }

    public XmlUberType getUberType() {
        return UT.TIME;
    }

    public String getTypeName() {
        return null;
    }

    public String getNamespaceUri() {
        return XsTime.NAME.getLocalName();
    }

    public String getLocalName() {
        return "'13:20:00.001-05:00' or '12:15:00'";
    }

    /**
     * XsTime.compile decides which time strings are accepted, and its parse exception reaches the
     * caller unchanged.
     */
    public XmlAtomicValue parse(String value) throws XmlAtomicValueParseException {
        return XsTime.compile(value);
    }

    private TimeTypeHandler() {
        super();
    }

}
