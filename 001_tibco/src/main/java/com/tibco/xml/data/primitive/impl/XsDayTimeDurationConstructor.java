/*
 * Builds dayTimeDuration values from text. parse and compile share one path that trims the text
 * and lets XsDayTimeDuration parse it.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.StaticContext;

public class XsDayTimeDurationConstructor implements XmlAtomicValueConstructor {
    public XmlAtomicValue parse(String string, StaticContext context) throws XmlAtomicValueParseException {
        return compile(string);
    }

    /**
     * Parse errors report XsDayTimeDuration.NAME as the target type.
     */
    public static final ExpandedName TYPE_NAME = XsDayTimeDuration.NAME;

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    public static XsDayTimeDuration compile(String value) throws XmlAtomicValueParseException {
        try {
            // The parsed value becomes the fourth constructor argument, with zeros for the first
            // three. A null value throws NullPointerException from trim before any parsing
            // happens.
            return new XsDayTimeDuration(0, 0, 0, XsDayTimeDuration.parseDayTimeDuration(value.trim()));
        } catch (NumberFormatException nfe) {
            // Only NumberFormatException is converted here, and it is kept as the cause.
            throw new XmlAtomicValueParseException(value, TYPE_NAME, nfe);
        }
    }
}
