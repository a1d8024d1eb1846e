/*
 * Exposes XsUnsignedShort.compile through one shared constructor object. Parse ignores its
 * StaticContext and passes the text straight on, so lexical and range errors are whatever
 * XsUnsignedShort throws.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedShort;
import com.tibco.xml.xquery.StaticContext;

public class UnsignedShortConstructor implements XmlAtomicValueConstructor {

	private final static XmlAtomicValueConstructor INSTANCE = new UnsignedShortConstructor();

	private UnsignedShortConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

	public XmlAtomicValue parse(String value, StaticContext ctx) throws XmlAtomicValueParseException {
		return parseUnsignedShort(value);
	}

	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	public static XsUnsignedShort parseUnsignedShort(String s) throws XmlAtomicValueParseException {
		return XsUnsignedShort.compile(s);
	}

	/**
	 * Declared after INSTANCE, so it is set only once class initialization passes this line. The
	 * empty private constructor does not need it.
	 */
	public static final ExpandedName TYPE_NAME = XsUnsignedShort.NAME;
}
