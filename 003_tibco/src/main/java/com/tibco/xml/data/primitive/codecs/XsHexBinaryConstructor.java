/*
 * Decodes hexBinary text into bytes, two characters per byte, with the high nibble first. parse
 * and compileHexBinary wrap the result in an XsHexBinary. castToHexBytes returns the raw array and
 * turns parse failures into cast failures. All decoding goes through parseHexBytes, which
 * validates the length first and then each character through hexDigitValue.
 */
package com.tibco.xml.data.primitive.codecs;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.xquery.StaticContext;

public class XsHexBinaryConstructor implements XmlAtomicValueConstructor {
	public static final ExpandedName TYPE_NAME = XsHexBinary.NAME;
	public XmlAtomicValue parse(String str, StaticContext context) throws XmlAtomicValueParseException {
		return compileHexBinary(str);
	}
	public ExpandedName getTypeName() {
		return XsHexBinaryConstructor.TYPE_NAME;
	}
	public static XsHexBinary compileHexBinary(String serializedForm) throws XmlAtomicValueParseException {
		return new XsHexBinary(parseHexBytes(serializedForm));
	}
	public static byte[] castToHexBytes(String str) throws XmlAtomicValueCastException {
		try {
			return parseHexBytes(str);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(str), XsHexBinaryConstructor.TYPE_NAME, e);
		}
	}
	/**
	 * No trimming is done, so surrounding whitespace fails as an illegal character. An empty
	 * string yields an empty array.
	 */
	public static byte[] parseHexBytes(String str) throws XmlAtomicValueParseException {
		char[] data = str.toCharArray();
		// An odd length is rejected before any digit is read, which guarantees data[i + 1] exists
		// on each step.
		if (data.length % 2 != 0) {
			throw new XmlAtomicValueParseException(str, XsHexBinaryConstructor.TYPE_NAME, new IllegalArgumentException("Improperly encoded hex, odd# of characters"));
		}
		byte[] output = new byte[data.length / 2];
		for (int i = 0, len = data.length; i < len; i += 2) {
			// Each pair forms one byte: "1F" gives (1 << 4) + 15 = 31, and "ff" gives 255, which
			// the cast stores as -1.
			output[i >> 1] = (byte)((hexDigitValue(str, data[i]) << 4) + hexDigitValue(str, data[i + 1]));
		}
		return output;
	}
	/**
	 * Maps '0'-'9' to 0-9 and both 'A'-'F' and 'a'-'f' to 10-15. Any other character throws a
	 * parse exception that names the whole source string and the offending character.
	 */
	private static int hexDigitValue(String source, char c) throws XmlAtomicValueParseException {
		if (c >= '0' && c <= '9') {
			return c - 48;
		}
		if (c >= 'A' && c <= 'F') {
			return c - 65 + 10;
		}
		if (c >= 'a' && c <= 'f') {
			return c - 97 + 10;
		}
		throw new XmlAtomicValueParseException(source, XsHexBinaryConstructor.TYPE_NAME, new IllegalArgumentException(new StringBuilder().append("Illegal hex character:").append(c).toString()));
	}
}
