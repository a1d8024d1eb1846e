/*
 * Holds a byte array as an XML Schema hexBinary value and converts between bytes and text that
 * uses two hex digits per byte. compile runs parseHexBinary, which checks that the length is even
 * and maps each pair of characters through digitValue. Every text output (castAsString and both
 * serialized forms) goes through toString, which writes uppercase digits via hexDigit. Equality
 * compares byte contents, and compareTo can only report EQUAL or UNDEFINED, so these values are
 * never ordered.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlCompareKind;
import com.tibco.xml.data.primitive.XmlUberType;

import java.util.Arrays;

/**
 * Implementation of xsd datatype hexBinary.
 */
public class XsHexBinary extends AbstractBinary implements XmlAtomicValue3 {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "hexBinary");
    
    public XsHexBinary(byte[] bytes) {
        super(bytes);
    }
    
    /**
     * Convert a string into a hexBinary.
     * 
     * @param xmlRep The lexical XML representation of a hexBinary.
     * @return the corresponding java type (in this case a byte array).
     * @throws XmlAtomicValueParseException 
     */
    public static byte[] parseHexBinary(String xmlRep) throws XmlAtomicValueParseException {
        char[] rep = xmlRep.toCharArray();
        // must be even
        if (0 != rep.length % 2) {
            throw new XmlAtomicValueParseException(xmlRep, NAME, new IllegalArgumentException(
                    "Improperly encoded hex, odd# of characters"));
        }
        // Each output byte takes two characters, and the evenness check above keeps rep[i + 1]
        // inside the array on the last pass. An empty string passes that check and yields a
        // zero-length array.
        byte[] out = new byte[rep.length / 2];
        int len = rep.length;
        try {
            for (int i = 0; i < len; i += 2) {
                // The high digit is shifted four bits and the low digit is added. For example "aF"
                // gives (10 << 4) + 15 = 175, which the cast stores as the byte -81.
                out[i >> 1] = (byte) ((digitValue(rep[i]) << 4) + digitValue(rep[i + 1]));
            }

        } catch (RuntimeException e) {
            // Catches the IllegalArgumentException from digitValue and rethrows it with the full
            // input and the hexBinary type name.
            throw new XmlAtomicValueParseException(xmlRep, NAME, e);
        }
        return out;
    }
    
    public static XsHexBinary compile(String input) throws XmlAtomicValueParseException {
        return new XsHexBinary(parseHexBinary(input));
    }

    public XmlUberType getUberType() {
        return UT.HEX_BINARY;
    }
    
    public ExpandedName getTypeName() {
        return NAME;
    }
    
    public boolean isEqualOrDerived(ExpandedName type) {
        if (type.equals(NAME)) {
            return true;
        }
        return false;
    }

    public boolean isUnknownType() {
        return false;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.values.AbstractBinary#equals(java.lang.Object)
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof XsHexBinary) {
            XsHexBinary hb2 = (XsHexBinary) obj;

            // Compares contents, so two distinct instances holding the same bytes are equal; an
            // object that is not an XsHexBinary is unequal.
            return Arrays.equals(m_bytes, hb2.m_bytes);
        }
        return false;
    }
    
    public XmlCompareKind compareTo(XmlAtomicValue a, XmlAtomicValueCompareContext context)
            throws XmlAtomicValueCastException {

        // Only equality is reported. Every other pair, including operands that are not hexBinary,
        // comes back UNDEFINED.
        if (equals(a, context)) {
            return XmlCompareKind.EQUAL;
        }
        return XmlCompareKind.UNDEFINED;
    }

    public boolean equals(XmlAtomicValue op2, XmlAtomicValueCompareContext context) {
        if (op2 == this) {
            return true;
        }

        // Only operands of the hexBinary uber type are compared byte by byte; anything else is
        // unequal.
        if (op2.isA(UT.HEX_BINARY)) {
            try {
                return Arrays.equals(m_bytes, op2.castAsHexBinary());
            } catch (XmlAtomicValueCastException e) {
                // will never get here
                throw new RuntimeException();
            }
        }

        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue3#isNaN()
     */
    public boolean isNaN() {
        return false;
    }

    public String getSerializedForm(SerializationContext context) {
        return toString(m_bytes);
    }

    public String getLegacySerializedForm(SerializationContext context) {
        return toString(m_bytes);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsString()
     */
    public String castAsString() {
        return toString(m_bytes);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsHexBinary()
     */
    public byte[] castAsHexBinary() {
        // Returns the held array itself, not a copy, so writes through the result change this
        // value.
        return m_bytes;
    }

    public String getSerializedForm(NamespaceToPrefixResolver prefixResolver) {
        return toString(m_bytes);
    }

    
    static public String toString(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int len = bytes.length;
        for (int i = 0; i < len; ++i) {
            int d;
            d = bytes[i];
            // Java bytes are signed, so adding 256 maps -1 to 255. That value splits into the
            // digits 15 and 15, giving "FF".
            if (d < 0) {
                d += 256;
            }
            hexChars[2 * i] = hexDigit(d / 16);
            hexChars[2 * i + 1] = hexDigit(d % 16);
        }

        return new String(hexChars);
    }
    
    /**
     * Maps 0..15 to a hex character. Letters come out uppercase because '7' + 10 is 'A', so
     * lowercase input that is parsed and written again comes back uppercase.
     */
    private static char hexDigit(int i) {
        if (i <= 9) {
            return (char) ('0' + (char) i);
        } else {
            return (char) ('7' + (char) i);
        }
    }
    
    private static int digitValue(char c) throws IllegalArgumentException {
        if (c >= '0' && c <= '9') {
            return c - '0';
        } else if (c >= 'A' && c <= 'F') {
            // Subtracting 55 maps 'A' to 10 and 'F' to 15; the next branch subtracts 87 to do the
            // same for 'a' to 'f'.
            return c - 55;
        } else if (c >= 'a' && c <= 'f') {
            return c - 87;
        }

        throw new IllegalArgumentException("Illegal hex character:" + c);
    }
}
