package com.tibco.xml.data.primitive.constructors;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.xquery.StaticContext;

/**
 * A constructor for xs:hexBinary values
 */
public class HexBinaryConstructor implements XmlAtomicValueConstructor {

	/**
	 * Defined once here and used both as the reported type and as the target type of every parse
	 * or cast exception this class raises.
	 */
	public static final ExpandedName TYPE_NAME = XsHexBinary.NAME;
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#parse(java.lang.String, com.tibco.xml.xquery.StaticContext)
	 */
	public XmlAtomicValue parse(String str, StaticContext ctx) throws XmlAtomicValueParseException {
		// The context is ignored because hex decoding depends only on the characters.
		return parseHexBinary(str);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueConstructor#getTypeName()
	 */
	public ExpandedName getTypeName() {
		return TYPE_NAME;
	}

	/**
	 * Parses the string form of an xs:hexBinary value, and returns it as a value
	 * of that type.
	 * @param str the string form of the value being parsed
	 * @throws XmlAtomicValueParseException if the string is invalid.
	 */
	public static XsHexBinary parseHexBinary(String str) throws XmlAtomicValueParseException {
		return new XsHexBinary(decodeHex(str));
	}

	
	/**
	 * Return bytes of a value being cast as an xs:hexBinary
	 * @param str The string form of the value being cast
	 * @return The bytes
	 * @throws XmlAtomicValueCastException
	 */
	public static byte[] castToBytes(String str) throws XmlAtomicValueCastException {
		try {
			return decodeHex(str);
		} catch (XmlAtomicValueParseException e) {
			// Turns a parse failure into a cast failure, with the input string wrapped as an
			// untyped value as the source and the parse exception as the cause.
			throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(str), TYPE_NAME, e);
		}
	}

	
	/**
	 * Parse a hex string into a byte array
	 * @param str The string to parse
	 * @throws XmlAtomicValueParseException
	 * @return The array of bytes.
	 */
	public static byte[] decodeHex(String str) throws XmlAtomicValueParseException {
		// A null string throws NullPointerException here, not a parse exception.
		char[] chars = str.toCharArray();
		// Each byte takes exactly two digits, so an odd count cannot be decoded. An empty string
		// passes and yields a zero-length array.
		if (0 != chars.length % 2) {
			throw new XmlAtomicValueParseException(str, TYPE_NAME, new IllegalArgumentException("Improperly encoded hex, odd# of characters"));
		}
		
		byte[] bytes = new byte[chars.length/2];
		for (int i = 0, n = chars.length; i < n; i += 2) {
			// The first digit is the high nybble: "3F" gives (3 << 4) + 15 = 63. The byte cast
			// wraps values above 127, so "FF" becomes -1.
			bytes[i >> 1] = (byte) ((hexDigitValue(str, chars[i]) << 4) + hexDigitValue(str, chars[i+1]));
		}
		return bytes;
	}
	
	/**
	 * Upper and lower case digits are both accepted. Any other character, including whitespace,
	 * fails the whole decode.
	 */
	private static int /* nybble */ hexDigitValue(String str, char c) throws XmlAtomicValueParseException {
		if (c >= '0' && c <= '9') {
			return c-'0';
		} else if (c >= 'A' && c <= 'F') { 
			return c-'A'+10;
		} else if (c >= 'a' && c <= 'f') {
			return c-'a'+10;
		} else {
			throw new XmlAtomicValueParseException(str, TYPE_NAME, new IllegalArgumentException("Illegal hex character:"+c));
		}
	}
}
