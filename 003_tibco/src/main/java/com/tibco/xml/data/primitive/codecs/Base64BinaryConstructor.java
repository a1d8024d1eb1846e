package com.tibco.xml.data.primitive.codecs;

import com.tibco.net.mime.Base64Codec;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.xquery.StaticContext;

/**
 * The constructor is public, so each caller makes its own instance instead of sharing one.
 */
public class Base64BinaryConstructor implements XmlAtomicValueConstructor {

	public Base64BinaryConstructor() {
	}

	public XmlAtomicValue parse(String value, StaticContext ctx) throws XmlAtomicValueParseException {
		return parseBase64Binary(value);
	}

	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Parses an xml-encoded base64 string to the XsBase64Binary type.
	 * The XsBase64Binary wraps a byte[]
	 */
	public static XsBase64Binary parseBase64Binary(String s) {
		// Decoding, including how malformed or null input is handled, is left entirely to
		// Base64Codec.
		byte[] bytes = Base64Codec.decodeBase64(s);
		return new XsBase64Binary(bytes);
	}
	
	/**
	 * Parses an xml-encoded base64 string to a byte[].
	 */
	public static byte[] decodeBase64(String s) {
		// Same decode as parseBase64Binary, but without the XsBase64Binary wrapper.
		return Base64Codec.decodeBase64(s);
	}
	
	public static final ExpandedName TYPE_NAME = XsBase64Binary.NAME;
}
