/*
 * Holds an xsd:hexBinary value as a byte array and converts between it and its text form. Parsing
 * reads two characters per byte, high nibble first, and accepts both letter cases. Every text
 * output (both serialized forms and castAsString) goes through toString, which always writes
 * uppercase, so "ab" parses and serializes back as "AB". Equality compares byte contents, and
 * ordering is limited to equal or undefined.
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

public class XsHexBinary extends AbstractByteArrayValue implements XmlAtomicValue3 {   
	
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "hexBinary");

    public XsHexBinary(byte[] value) {
        super(value);
    }
    
    /**
     * Fails before any decoding when the length is odd; an even-length string with no characters
     * yields an empty array. A null string throws NullPointerException from toCharArray, outside
     * the try, so it is not wrapped.
     */
    public static byte[] parseHexBinary(String s) throws XmlAtomicValueParseException {
        char chars[] = s.toCharArray();
		if ((chars.length % 2) != 0) {
			throw new XmlAtomicValueParseException(s, NAME, new IllegalArgumentException("Improperly encoded hex, odd# of characters"));
		}
        byte[] bytes = new byte[chars.length/2];
        
		int side = chars.length;
		// A RuntimeException from fromHexDigit for a non-hex character is rewrapped as a parse
		// exception that keeps the input and the hexBinary type name.
		try {
			for (int i = 0; i < side; i+=2) {
			    // Each pair fills byte i/2: for "3f", '3' gives 3 and 'f' gives 15, so (3 << 4) +
			    // 15 = 63; "ff" gives 255, which the byte cast stores as -1.
			    bytes[i>>1] = (byte) ((fromHexDigit(chars[i]) << 4) + fromHexDigit(chars[i+1]));
			}
        } catch (RuntimeException e) {
            throw new XmlAtomicValueParseException(s, NAME, e);
        }
        return bytes;
    }
    
    public static XsHexBinary compile(String s) throws XmlAtomicValueParseException {
        return new XsHexBinary(parseHexBinary(s));
    }

    public XmlUberType getUberType() {
        return UT.HEX_BINARY;
    }
    
    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName checkName) {
        if(checkName.equals(NAME))
            return true;
        return false;
    }
    
    public boolean isUnknownType() {
		return false;
	}
    
    @Override
    public boolean equals(Object object) {
    	if (object == this) {
    		return true;
    	}
    	// Only another XsHexBinary can be equal here; the type-aware equals below accepts any
    	// value of the hexBinary uber type.
    	if (object instanceof XsHexBinary) {
    		XsHexBinary other = (XsHexBinary) object;
    		return Arrays.equals(m_bytes, other.m_bytes);
    	}
    	return false;
	}

    /**
     * Hex binary values are only ever equal or undefined in ordering.
     */
    public XmlCompareKind compareTo(XmlAtomicValue rightValue, XmlAtomicValueCompareContext compareContext) throws XmlAtomicValueCastException {
        if (equals(rightValue, compareContext)) {
        	return XmlCompareKind.EQUAL;
        }
        return XmlCompareKind.UNDEFINED;
    }
   
	public boolean equals(final XmlAtomicValue rightValue, XmlAtomicValueCompareContext compareContext) {
		if (rightValue == this) {
			return true;
		}
	    // Values outside the hexBinary uber type are never equal, and a cast failure for one
	    // inside it surfaces as an unchecked RuntimeException.
	    if (rightValue.isA(UT.HEX_BINARY)) {
	        try {
	            return Arrays.equals(m_bytes, rightValue.castAsHexBinary());
	        } catch (XmlAtomicValueCastException e) {
	            throw new RuntimeException(); // shouldn't happen
	        }
	    }
	 	return false;
	}
	
	/**
	* @see com.tibco.xml.data.primitive.XmlAtomicValue#isNaN()
	*/
	public boolean isNaN() {
		return false;
	}
	
    public String getSerializedForm(SerializationContext nsContext) {
        return toString(m_bytes);
    }
    
    @Override
    public String getLegacySerializedForm(SerializationContext nsContext) {
    	return toString(m_bytes);
    }
    
    public String castAsString() {
        return toString(m_bytes);
    }

    /**
     * Returns the held array itself rather than a copy, so changes made through the result show in
     * this value.
     */
    @Override
    public byte[] castAsHexBinary() {
        return m_bytes;
    }
    
    public String getSerializedForm(NamespaceToPrefixResolver nsContext) {
        return toString(m_bytes);
    }
    
    public static String toString(byte[] value) {
        char[] result = new char[value.length * 2];
        
		int side = value.length;
		for (int i = 0; i < side; i++) {
		    int byteV = value[i];
		    // Java bytes are signed, so negatives are shifted back into 0..255 before splitting:
		    // -1 becomes 255, giving digits 15 and 15, written "FF".
		    if (byteV < 0) {
		        byteV += 256;
		    }
		    result[2 * i  ] = toHexDigit(byteV / 16);
		    result[2 * i + 1] = toHexDigit(byteV % 16);
		            
		}
        
        return new String(result);
    }
    
    /**
     * Expects a nibble in 0..15; letters come from '7' + nibble because '7' sits ten code points
     * before 'A', so 10 maps to 'A' and 15 to 'F'.
     */
    private static char toHexDigit(int nibble) {
        if (nibble <= 9) {
            return (char) ('0' + (char) nibble);
        }
        // else nibble in [10,15]
        return (char) ('7' + (char) nibble);
    }   
    
    /**
     * Inverts toHexDigit for uppercase by subtracting '7' ('B' gives 11) and handles lowercase by
     * subtracting 'W', which sits ten below 'a' ('b' gives 11).
     */
    private static int fromHexDigit(char digit) throws IllegalArgumentException {
        if (digit >= '0' && digit <= '9') {
            return digit - '0';
        }
        // else
        if (digit >= 'A' && digit <= 'F') {
            return digit - '7';
        }
        // else
        if (digit >= 'a' && digit <= 'f') {
            return digit - 'W';
        }
        // else
        throw new IllegalArgumentException("Illegal hex character:" + digit);
    }
}
