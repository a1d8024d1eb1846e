/*
 * Builds xs:dateTime values from text and leaves all lexical checks to XsDateTime.compile; no
 * StaticContext data is read. Each call to the public constructor gives a separate stateless
 * instance.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.xquery.StaticContext;

/**
 * Construction of xs:dateTime instances.
 *
 */
public class DateTimeConstructor implements XmlAtomicValueConstructor {

	public XmlAtomicValue parse(String s, StaticContext ctx) throws XmlAtomicValueParseException {
		return XsDateTime.compile(s);
	}

    /**
     * Reports a bad string as a cast failure: the input is wrapped as an untyped atomic value, and
     * the parse exception is attached as the cause.
     */
    public static XsDateTime castToDateTime(String s) throws XmlAtomicValueCastException {
        try {
			return XsDateTime.compile(s);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(s),
					XsDateTime.NAME,
					e);
		}
    }

	public ExpandedName getTypeName() {
		return XsDateTime.NAME;
	}
}
