/*
 * Wraps XsUnsignedLong.compile as a shared XmlAtomicValueConstructor and ignores the
 * StaticContext. All range and lexical checks, and their parse exceptions, come from
 * XsUnsignedLong.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsUnsignedLong;
import com.tibco.xml.xquery.StaticContext;

public class UnsignedLongConstructor implements XmlAtomicValueConstructor {

	/**
	 * Created before TYPE_NAME further down is assigned. Nothing in construction reads it, and
	 * getTypeName only runs later.
	 */
	private final static XmlAtomicValueConstructor INSTANCE = new UnsignedLongConstructor();

	private UnsignedLongConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

	public XmlAtomicValue parse(String value, StaticContext ctx) throws XmlAtomicValueParseException {
		return parseUnsignedLong(value);
	}

	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	public static XsUnsignedLong parseUnsignedLong(String s) throws XmlAtomicValueParseException {
		return XsUnsignedLong.compile(s);
	}

	public static final ExpandedName TYPE_NAME = XsUnsignedLong.NAME;
}
