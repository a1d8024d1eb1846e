package com.tibco.xml.data.primitive.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueConstructor;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.xquery.StaticContext;

/**
 * Constructor for XML Schema hexBinary values.
 * @see XsHexBinary
 */
public class XsHexBinaryConstructor implements XmlAtomicValueConstructor {
    public static final ExpandedName TYPE_NAME = XsHexBinary.NAME;

    public XmlAtomicValue parse(String lexicalRep, StaticContext xqContext)
    throws XmlAtomicValueParseException {
        return compile(lexicalRep);
    }
	
    public ExpandedName getTypeName() {
        return TYPE_NAME;
    }

	/**
	 * Compile an atomic XML Schema value from a string representation.
	 * @param rep the string representation of the XML Schema value.
	 * @return the atomic XML Schema value.
     * @throws XmlAtomicValueParseException if the string is not a valid hexBinary representation.
	 */
	public static XsHexBinary compile(String rep) throws XmlAtomicValueParseException {
		return new XsHexBinary(parseHexBinary(rep));
	}

    /**
     * Casts a string value to the bytes of a hexBinary value.
     */
    public static byte[] cast(String rep) throws XmlAtomicValueCastException {
        // A decoding failure is rethrown as a cast error, with the parse failure kept as its
        // cause.
        try {
            return parseHexBinary(rep);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(new XmlUntypedAtomicValue(rep), TYPE_NAME, e);
        }
    }

    /**
     * Decodes two hex digits per byte, most significant digit first, in either case. An empty
     * string yields an empty array. For example, "1F" gives 31 and "ff" gives -1 as a signed byte.
     */
    public static byte[] parseHexBinary(String s) throws XmlAtomicValueParseException {
        // array of hex characters
        char[] hexChars = s.toCharArray();
        
        // hex must be even#
        if (hexChars.length % 2 != 0) {
            // This is checked before decoding so that the pair loop can always read hexChars[i+1].
            throw new XmlAtomicValueParseException(s, TYPE_NAME,
                new IllegalArgumentException("Improperly encoded hex, odd# of characters"));
        }

        // convert to binary format
        byte[] binaryData = new byte[hexChars.length / 2];
        for (int i = 0; i < hexChars.length; i+=2) {
            // i>>1 maps the start of each pair to its byte index: characters 4 and 5 fill byte 2.
            binaryData[i>>1] = (byte)(
                (parseHexDigit(s, hexChars[i]) << 4) + parseHexDigit(s, hexChars[i+1])
            );
        }
        return binaryData;
    }

    //DECODER
    private static int parseHexDigit(String image, char c) throws XmlAtomicValueParseException {
        // Whitespace is not skipped. Any character outside 0-9, A-F and a-f fails the whole
        // string, and the error reports the full input.
        if (c >= '0' && c <= '9')
            return ((int)c - 48);
        else if (c >= 'A' && c <= 'F')
            return 10 + ((int)c - 65);
        else if (c >= 'a' && c <= 'f')
            return 10 + ((int)c - 97);
        else
            throw new XmlAtomicValueParseException(image, TYPE_NAME,
                new IllegalArgumentException("Illegal hex character:" + c));
    }
}
