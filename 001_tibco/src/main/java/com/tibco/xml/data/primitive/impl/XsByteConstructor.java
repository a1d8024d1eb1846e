/*
 * Singleton constructor for xs:byte that delegates all parsing to XsByte; compile returns an
 * XsByte value and cast a primitive byte.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.xquery.StaticContext;

public class XsByteConstructor implements XmlAtomicValueConstructor {
    /**
     * Private; INSTANCE from getInstance is the only instance.
     */
    private XsByteConstructor() {
    }

    public static final ExpandedName TYPE_NAME = XsByte.NAME;

    private static final XmlAtomicValueConstructor INSTANCE = new XsByteConstructor();

    public static XmlAtomicValueConstructor getInstance() {
        return INSTANCE;
    }

    public XmlAtomicValue parse(String value, StaticContext context) throws XmlAtomicValueParseException {
        // The static context is ignored.
        return compile(value);
    }

    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

    public static XsByte compile(String value) throws XmlAtomicValueParseException {
        return XsByte.compile(value);
    }

    /**
     * Converts XsByte's parse exception into a cast exception with the same source and target. The
     * original exception is not attached as the cause, so its detail is lost here.
     */
    public static byte cast(String value) throws XmlAtomicValueCastException {
        try {
            return XsByte.parseByte(value);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget());
        }
    }
}
