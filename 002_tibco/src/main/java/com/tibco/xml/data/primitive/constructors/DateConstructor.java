/*
 * Builds xs:date values from text through XsDate.compile. parse passes that call's exception
 * straight through and ignores its StaticContext. castToDate catches the exception and rethrows a
 * cast exception that carries the input as an untyped value, the xs:date name and the original
 * exception as cause.
 */
package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.xquery.StaticContext;

public class DateConstructor implements XmlAtomicValueConstructor {

    public XmlAtomicValue parse(String lexical, StaticContext context) throws XmlAtomicValueParseException {
        return XsDate.compile(lexical);
    }

    public static XsDate castToDate(String lexical) throws XmlAtomicValueCastException {
        try {
            return XsDate.compile(lexical);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(lexical), XsDate.NAME, e);
        }
    }

	/**
	 * Returns XsDate.NAME directly, as this class keeps no typeName field.
	 */
	public ExpandedName getTypeName() {
		return XsDate.NAME;
	}
}
