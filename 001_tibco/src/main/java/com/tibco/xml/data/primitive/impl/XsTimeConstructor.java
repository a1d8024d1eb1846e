/*
 * Builds xs:time values by delegating to XsTime.compile. parse passes its failures through as
 * parse exceptions and ignores the static context, while cast converts those failures into cast
 * exceptions.
 */
package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema time values.
 * @see XsTime
 */
public class XsTimeConstructor implements XmlAtomicValueConstructor {

	public XsTimeConstructor() {
	}

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
        return XsTime.compile(lexicalRep);
    }

    /**
     * The original parse exception is kept as the cause, and the failing input is wrapped
     * unchanged as an untyped atomic value.
     */
    static public XsTime cast(String rep) throws XmlAtomicValueCastException {
        try {
            return XsTime.compile(rep);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(
                new XmlUntypedAtomicValue(rep), XsTime.NAME, e
            );
        }
    }

    /**
     * Uses XsTime.NAME directly, since the class keeps no TYPE_NAME field.
     */
    public ExpandedName getTypeName() {
        return XsTime.NAME;
    }
}
