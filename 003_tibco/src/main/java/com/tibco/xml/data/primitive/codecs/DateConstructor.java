/*
 * Builds xs:date values from text by handing every check to XsDate.compile; the StaticContext
 * argument is not used.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.xquery.StaticContext;

/**
 * Construction of xs:date instances.
 *
 */
public class DateConstructor implements XmlAtomicValueConstructor {

	public XmlAtomicValue parse(String s, StaticContext ctx) throws XmlAtomicValueParseException {
		return XsDate.compile(s);
	}

    /**
     * Runs the same compile as parse, but a failure becomes a cast exception. Its source is the
     * text wrapped as an untyped atomic value, and the parse exception is kept as its cause.
     */
    public static XsDate castToDate(String s) throws XmlAtomicValueCastException {
        try {
			return XsDate.compile(s);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(s),
					XsDate.NAME,
					e);
		}
    }

	public ExpandedName getTypeName() {
		return XsDate.NAME;
	}
}
