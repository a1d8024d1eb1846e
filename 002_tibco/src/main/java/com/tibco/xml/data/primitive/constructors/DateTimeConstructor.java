/*
 * Builds xs:dateTime values from text through XsDateTime.compile. parse passes that call's
 * exception straight through and ignores its StaticContext. castToDateTime catches the exception
 * and rethrows a cast exception carrying the input as an untyped value, the xs:dateTime name and
 * the original exception as cause.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.xquery.StaticContext;

public class DateTimeConstructor implements XmlAtomicValueConstructor {

    public XmlAtomicValue parse(String lexical, StaticContext context) throws XmlAtomicValueParseException {
        return XsDateTime.compile(lexical);
    }

    public static XsDateTime castToDateTime(String lexical) throws XmlAtomicValueCastException {
        try {
            return XsDateTime.compile(lexical);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(lexical), XsDateTime.NAME, e);
        }
    }

	/**
	 * Returns XsDateTime.NAME directly, as this class keeps no typeName field.
	 */
	public ExpandedName getTypeName() {
		return XsDateTime.NAME;
	}
}
