/*
 * Converts text to the xs:byte value type through one shared instance, and leaves all range and
 * lexical checks to XsByte.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.xquery.StaticContext;

public class ByteConstructor implements XmlAtomicValueConstructor {

	public final static ExpandedName TYPE_NAME = XsByte.NAME;

	private final static XmlAtomicValueConstructor INSTANCE = new ByteConstructor();

	private ByteConstructor() {
	}

	public static XmlAtomicValueConstructor getInstance() {
		return INSTANCE;
	}

	public XmlAtomicValue parse(String value, StaticContext ctx) throws XmlAtomicValueParseException {
		return parseByte(value);
	}

	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	public static XsByte parseByte(String s) throws XmlAtomicValueParseException {
		return XsByte.compile(s);
	}
	/**
	 * Returns the primitive byte via XsByte.parseByte and turns a parse failure into a cast
	 * failure. Only the source and target of the parse exception are carried over; the parse
	 * exception itself is not passed on as a cause.
	 */
	public static byte castToByte(String s) throws XmlAtomicValueCastException {
		try {
			return XsByte.parseByte(s);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(e.getSource(),
					e.getTarget());
		}
	}
}
