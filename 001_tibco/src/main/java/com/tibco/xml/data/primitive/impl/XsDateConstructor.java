/*
 * Builds xs:date values by delegating to XsDate.compile; parse lets the parse exception through,
 * while cast rethrows it as a cast exception.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.xquery.StaticContext;

public class XsDateConstructor implements XmlAtomicValueConstructor {
    public XmlAtomicValue parse(String string, StaticContext context) throws XmlAtomicValueParseException {
        return XsDate.compile(string);
    }

    /**
     * @throws XmlAtomicValueCastException if it cannot be converted
     */
    public static XsDate cast(String value) throws XmlAtomicValueCastException {
        try {
            return XsDate.compile(value);
        } catch (XmlAtomicValueParseException e) {
            // The untyped wrapper records the offending text as the source, XsDate.NAME as the
            // target, and the parse exception as the cause.
            throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(value), XsDate.NAME, e);
        }
    }

    /**
     * Reads XsDate.NAME directly, since this class keeps no TYPE_NAME field.
     */
    public ExpandedName getTypeName() {
        return XsDate.NAME;
    }
}
