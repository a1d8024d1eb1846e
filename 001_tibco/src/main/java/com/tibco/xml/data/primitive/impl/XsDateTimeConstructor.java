/*
 * Builds xs:dateTime values by delegating to XsDateTime.compile; parse lets the parse exception
 * through, while cast rethrows it as a cast exception.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.xquery.StaticContext;

public class XsDateTimeConstructor implements XmlAtomicValueConstructor {
    public XmlAtomicValue parse(String string, StaticContext context) throws XmlAtomicValueParseException {
        return XsDateTime.compile(string);
    }

    /**
     * @throws XmlAtomicValueCastException if it cannot be converted
     */
    public static XsDateTime cast(String value) throws XmlAtomicValueCastException {
        try {
            return XsDateTime.compile(value);
        } catch (XmlAtomicValueParseException e) {
            // The untyped wrapper records the offending text as the source, XsDateTime.NAME as the
            // target, and the parse exception as the cause.
            throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(value), XsDateTime.NAME, e);
        }
    }

    /**
     * Reads XsDateTime.NAME directly, since this class keeps no TYPE_NAME field.
     */
    public ExpandedName getTypeName() {
        return XsDateTime.NAME;
    }
}
