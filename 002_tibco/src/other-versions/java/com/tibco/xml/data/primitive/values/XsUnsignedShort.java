/*
 * Represents an XML Schema unsignedShort as an int checked to lie between 0 and 65535. Text enters
 * through parseUnsignedShort: the string constructor rewraps its failures as a cast exception,
 * while compile passes them on as a parse exception. The int constructor throws a bare
 * NumberFormatException on out-of-range values. Same-type arithmetic works in int and returns
 * XsInt, except that multiplication hands off to XsUnsignedLong when the product exceeds the int
 * range. Other term types make this value castAs the term's type, and the operation is repeated
 * there.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * unsigned Short datatype
 * 
 */
public class XsUnsignedShort
    extends XsNumber
    implements XmlAtomicValueSigned {
	

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "unsignedShort");

    // bounds of the unsigned short value space
    private static final int upperBound = Integer.parseInt("65535");
    /**
     * Both bounds must be set before the constants below. Static fields initialise in textual
     * order, so checkRange would otherwise see 0 for both bounds and reject ONE.
     */
    private static final int lowerBound = Integer.parseInt("0");

    public static final XsUnsignedShort ONE = new XsUnsignedShort(1);
	public static final XsUnsignedShort ZERO = new XsUnsignedShort(0);
    public static final XsUnsignedShort MAX_VALUE = new XsUnsignedShort(upperBound);
    public static final XsUnsignedShort MIN_VALUE = new XsUnsignedShort(lowerBound);

    /**
     * Between 0 and 65535 once construction succeeds; abs and signum rely on this.
     */
    private final int value;


	/**
	 * Construct an unsigned short
	 * 
	 * @param value
	 *            String representation of unsigned short, will be validated
	 * @throws XmlAtomicValueCastException -
	 *             if value is not an unsigned short
	 */
    public XsUnsignedShort(String value) throws XmlAtomicValueCastException {
    	try {
			// Parse failures become XmlAtomicValueCastException with the same source, target and
			// cause.
			this.value = parseUnsignedShort(value);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException( e.getSource(), e.getTarget(), e.getCause() );
		}
    }

    public static int parseUnsignedShort(String value) throws XmlAtomicValueParseException {
        try {
            // Malformed text, including digits beyond the int range, is reported with the original
            // string. Parsable values outside 0 to 65535, such as 70000, escape with checkRange's
            // exception carrying an XsInt, which the catch does not intercept.
            int intValue = Integer.parseInt(trim(value));
            return checkRange(intValue);
        } catch (NumberFormatException nfe) {
            throw new XmlAtomicValueParseException(value,NAME);
        }
    }
    
    /**
     * Compile an unsigned Short object.
     * 
     * @param value
     *      string representation of an unsigned Short.
     * @return XsUnsignedShort compiled from value.
     * @throws XmlAtomicValueParseException
     *      in case value is invalid unsigned Short representation.
     */
    public static XsUnsignedShort compile(String value) throws XmlAtomicValueParseException {
    	return new XsUnsignedShort(parseUnsignedShort(value));
    }

    private static int checkRange(int value) throws XmlAtomicValueParseException {
    	// Inclusive bounds: 0 and 65535 pass, while -1 and 65536 fail.
    	if ((value < lowerBound) || (value > upperBound)) {
    		NumberFormatException ex=rangeException(
                Integer.toString(lowerBound), 
                Integer.toString(upperBound));
        	throw new XmlAtomicValueParseException( new XsInt(value), NAME, ex);
    	}
    	return value;
    }
    
    public XsUnsignedShort(int value) {
    	try {
			this.value = checkRange(value);
		} catch (XmlAtomicValueParseException e) {
			// Range failures surface as a NumberFormatException with no message or cause, so
			// callers see only the exception type.
			throw new NumberFormatException( );
		}
   }

    public XmlUberType getUberType() {
        return UT.UNSIGNED_SHORT;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * Returns true for itself, unsignedInt, unsignedLong, nonNegativeInteger, integer and decimal;
     * names such as short or int give false.
     */
    public boolean isEqualOrDerived(ExpandedName type) {
        // If it is the same type, return true.
        if (type.equals(NAME)) {
            return true;
        } else if (type.equals(XsUnsignedInt.NAME)) {
            return true;
        } else if (type.equals(XsUnsignedLong.NAME)) {
            return true;
        } else if (type.equals(XsNonNegativeInteger.NAME)) {
            return true;
        } else if (type.equals(XsInteger.NAME)) {
            return true;
        } else if (type.equals(XsDecimal.NAME)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isUnknownType() {
        return false;
    }

	public XmlNumber floor() {
		return this;
	}

    public XmlOperandSum sum(XmlOperandSum term) throws XmlAtomicValueCastException {
    	if (term.isA(getUberType())) {
    		// Two in-range values sum to at most 131070, which fits an int; the result is returned
    		// unchecked as XsInt.
    		return new XsInt(value+term.castAsInt());
    	}
    	return castAs(term.getUberType(),null).castAsNumber().sum(term);
	}

    public XmlOperandSum divide(int term) {
    	if (1 == term)
    		return this;
    	// Integer division truncates, and a zero divisor raises ArithmeticException. A negative
    	// divisor with a nonzero value gives a negative quotient, which the int constructor
    	// rejects.
    	return new XsUnsignedShort(value/term);
	}

    public XsNumber add(XsNumber term) {
		if (term.isA(getUberType())) {
			try {
				// Checked cast exceptions are wrapped in RuntimeWrapException because these
				// methods declare none; the other arithmetic methods do the same.
				return new XsInt(value+term.castAsInt());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		try {
			return castAs(term.getUberType(),null).castAsNumber().add(term);
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeWrapException(e);
		}
	}

    public XsNumber subtract(XsNumber term) {
		if (term.isA(getUberType())) {
			try {
				// Differences may be negative; for example, 3 - 5 gives XsInt -2.
				return new XsInt(value-term.castAsInt());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		try {
			return castAs(term.getUberType(),null).castAsNumber().subtract(term);
		} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
		}
	}

    public XsNumber multiply(XsNumber term) {
		if (term.isA(getUberType())) {
			try {
				// Widening to long before multiplying keeps the product exact. For example, 65535
				// * 65535 = 4294836225 exceeds Integer.MAX_VALUE, so that case is handed to
				// XsUnsignedLong's multiply, while 300 * 200 = 60000 stays an XsInt.
				long product = (long) value * term.castAsInt();
				if (product <= Integer.MAX_VALUE) {
					return new XsInt((int) product);
				}
				return castAsUnsignedLong().castAsNumber().multiply(term);
			} catch (XmlAtomicValueCastException e) {
					throw new RuntimeWrapException(e);
			}
		}
		try {
			return castAs(term.getUberType(),null).castAsNumber().multiply(term);
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeWrapException(e);
		}
	}

    public XsNumber divide(XsNumber term, int context, int roundingMode) {
    	if (term.isA(getUberType())) {
    		try {
    			// Integer division that ignores context and roundingMode: 7 / 2 gives XsInt 3, and
    			// a zero divisor raises ArithmeticException.
    			return new XsInt(value/ term.castAsInt());
    		} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
    	}
    	try {
    		return castAs(term.getUberType(),null).castAsNumber().divide(term, context, roundingMode);
    	} catch(XmlAtomicValueCastException ce) {
			throw new RuntimeWrapException(ce);
		}
	}

    public XsNumber mod(XsNumber term) {
		if (term.isA(getUberType())) {
			try {
				// Java remainder; for example, 7 mod 3 gives XsInt 1, and a zero divisor raises
				// ArithmeticException.
				return new XsInt(value%term.castAsInt());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		try {	
			return castAs(term.getUberType(),null).castAsNumber().mod(term);
		} catch(XmlAtomicValueCastException ce) {
			throw new RuntimeWrapException(ce);
		}
	}

    public XsNumber negate() {
        // Negation leaves the unsigned type, so 5 becomes XsInt -5.
        return new XsInt(-value);
    }


	public boolean isNaN() {
		return false;
	}

    public String getLegacySerializedForm(SerializationContext sc) {
        return Integer.toString(value);
    }

    public String castAsString() {
        return Integer.toString(value);
    }

    public boolean castAsBoolean() {
        return (value != 0);
    }
    
    public float castAsFloat() {
        return (float) value;
    }

    public double castAsDouble() {
        return (double) value;
    }

    public BigDecimal castAsDecimal() {
        return BigDecimal.valueOf(value);
    }

    public BigInteger castAsInteger() {
        return BigInteger.valueOf(value);
    }

    public long castAsLong() {
        return (long) value;
    }

    public int castAsInt() {
        return (int) value;
    }

    public short castAsShort() {
        // Keeps the low 16 bits, so values above 32767 wrap: 65535 becomes -1. castAsByte keeps
        // the low 8 bits in the same way.
        return (short) value;
    }

    public byte castAsByte() {
        return (byte) value;
    }

    public XsUnsignedLong castAsUnsignedLong() {
        return new XsUnsignedLong(value);
    }

    public XsUnsignedInt castAsUnsignedInt() {
        return new XsUnsignedInt(value);
    }

    public XsUnsignedShort castAsUnsignedShort() {
        // Returns a new object with the same value rather than this.
        return new XsUnsignedShort(value);
    }

    public XsUnsignedByte castAsUnsignedByte() {
        // The short cast wraps values above 32767, so 40000 reaches XsUnsignedByte as -25536.
        return new XsUnsignedByte((short) value);
    }

    public int hashCode() {
        // The value itself serves as the hash, so distinct values never share a hash code.
        return value;
    }
    
	public XmlAtomicValue abs() {
		// The range invariant makes every value its own absolute value.
		return this;
	}

	public int signum() {
		// The throwing branch could only be reached by a negative value, which the constructors do
		// not allow.
		if (value > 0)
			return 1;
		else if (value == 0)
			return 0;
		else 
			throw new RuntimeException();
	}
}
