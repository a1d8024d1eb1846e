/*
 * Represents an XML Schema unsignedInt as a long held between 0 and 4294967295, and every
 * constructor enforces this range through checkRange. Text enters through the string constructor
 * or compile, both of which use parseUnsignedInt. Numeric callers use the long constructor, which
 * turns range failures into NumberFormatException. Arithmetic with a term of the same uber type
 * runs in long and returns an XsLong, so results may leave the unsigned range. Any other term
 * makes this value castAs the term's type, and the operation is repeated there.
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
 * unsigned int datatype
 * 
 */
public class XsUnsignedInt
    extends XsNumber
    implements XmlAtomicValueSigned {

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "unsignedInt");

    // bounds of the unsigned int value space
    private static final long upperBound = Long.parseLong("4294967295");
    /**
     * Both bounds must be initialised before the constants below. Static fields run in textual
     * order, so checkRange would otherwise compare against 0 for both bounds and reject ONE.
     */
    private static final long lowerBound = Long.parseLong("0");

    public static final XsUnsignedInt ONE = new XsUnsignedInt(1);
    public static final XsUnsignedInt ZERO = new XsUnsignedInt(0);
    public static final XsUnsignedInt MAX_VALUE = new XsUnsignedInt(upperBound);
    public static final XsUnsignedInt MIN_VALUE = new XsUnsignedInt(lowerBound);

    /**
     * Within the bounds once construction succeeds; abs and signum rely on it never being
     * negative.
     */
    private final long value;


    /**
     * Construct an unsigned int object.
     * 
     * @param value
     *      string representation of an unsigned int.
     * @throws XmlAtomicValueParseException
     *      in case value is invalid unsigned int representation.
     */
    public XsUnsignedInt(String value) throws XmlAtomicValueParseException {
        this.value = parseUnsignedInt(value);
    }

    public static long parseUnsignedInt(String value) throws XmlAtomicValueParseException {
        try {
            // Text that does not parse as a long is reported with the original untrimmed string,
            // including digits too large for a long such as 99999999999999999999. A parsable but
            // out-of-range value such as -1 escapes with the exception checkRange builds instead,
            // since only NumberFormatException is caught.
            long longValue = Long.parseLong(trim(value));
            return checkRange(longValue);
        } catch (NumberFormatException nfe) {
            throw new XmlAtomicValueParseException(value, NAME);
        }
    }

    /**
     * Compile an unsigned int object.
     * 
     * @param value
     *      string representation of an unsigned int.
     * @return XsUnsignedInt compiled from value.
     * @throws XmlAtomicValueParseException
     *      in case value is invalid unsigned int representation.
     */
    public static XsUnsignedInt compile(String value) throws XmlAtomicValueParseException {
        // Parsing first makes bad text surface as the checked parse exception; the long
        // constructor then rechecks a value already in range.
        return new XsUnsignedInt(parseUnsignedInt(value));
    }
    
    public XsUnsignedInt(long value) {
        try {
			// Converts the checked exception to an unchecked one with the same message, so the
			// static constants and the cast methods can use this constructor without a throws
			// clause.
			this.value = checkRange(value);
		} catch (XmlAtomicValueParseException e) {
			throw new NumberFormatException( e.getMessage() );
		}
    }

    private static long checkRange(long value) throws XmlAtomicValueParseException {
    	// Bounds are inclusive: 0 and 4294967295 pass, while -1 and 4294967296 fail. The failing
    	// value is wrapped as XsLong, and the range text travels as the cause.
    	if ((value < lowerBound) || (value > upperBound)) {
    		NumberFormatException ex=rangeException(
                Long.toString(lowerBound), 
                Long.toString(upperBound));
    		throw new XmlAtomicValueParseException( new XsLong(value), NAME, ex );
    	}
    	return value;
    }

    public XmlUberType getUberType() {
        return UT.UNSIGNED_INT;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }
    
    /**
     * Returns true for itself, unsignedLong, nonNegativeInteger, integer and decimal; any other
     * name, such as long or int, gives false.
     */
    public boolean isEqualOrDerived(ExpandedName type) {
        // If it is the same type, return true.
        if (type.equals(NAME)) {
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
		// An integral value is its own floor.
		return this;
	}

    public XmlOperandSum sum(XmlOperandSum term) throws XmlAtomicValueCastException {
    	if (term.isA(getUberType())) {
    		// Same-type sums add in long with no range check, so 4294967295 + 1 yields XsLong
    		// 4294967296. Otherwise this value is cast to the term's type, and that type's sum
    		// does the work.
    		return new XsLong(value+term.castAsLong());
    	}
    	return castAs(term.getUberType(),null).castAsNumber().sum(term);
	}

    public XmlOperandSum divide(int term) {
    	// A divisor of 1 returns this unchanged, and other divisors truncate. A zero divisor
    	// raises ArithmeticException. A negative divisor with a nonzero value gives a negative
    	// quotient, which the long constructor rejects.
    	if (1 == term)
    		return this;
    	return new XsUnsignedInt(value/term);
	}

    public XsNumber add(XsNumber term) {
		// Checked cast exceptions from either path are rethrown wrapped in RuntimeWrapException,
		// because add declares none; subtract, multiply, divide and mod follow the same pattern.
		if (term.isA(getUberType())) {
			try {
				return new XsLong(value+term.castAsLong());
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
				// Differences can be negative; for example, 3 - 5 gives XsLong -2.
				return new XsLong(value-term.castAsLong());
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
				return new XsLong(value*term.castAsLong());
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
    			// Same-type division is integer division that ignores context and roundingMode, so
    			// 7 / 2 gives XsLong 3. A zero divisor raises ArithmeticException.
    			return new XsLong(value/ term.castAsLong());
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
				// Java remainder of two longs; for example, 7 mod 3 gives XsLong 1, and a zero
				// divisor raises ArithmeticException.
				return new XsLong(value%term.castAsLong());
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
        // Negation leaves the unsigned type, so 5 becomes XsLong -5.
        return new XsLong(-value);
    }

	public boolean isNaN() {
		return false;
	}

    public String getLegacySerializedForm(SerializationContext sc) {
        return Long.toString(value);
    }

	public String castAsString() {
        return Long.toString(value);
    }

    public boolean castAsBoolean() {
        return (value != 0);
    }

    public float castAsFloat() {
        // Goes through the exact BigInteger form of the value; castAsDouble does the same.
        return castAsInteger().floatValue();
    }

    public double castAsDouble() {
        return castAsInteger().doubleValue();
    }

    public BigDecimal castAsDecimal() {
        return new BigDecimal(value);
    }

    public BigInteger castAsInteger() {
        return BigInteger.valueOf(value);
    }

    public long castAsLong() {
        return value;
    }

    public int castAsInt() {
        // Keeps the low 32 bits, so values above 2147483647 wrap: 4294967295 becomes -1.
        return (int) value;
    }

    public short castAsShort() {
        // Keeps the low 16 bits, so 65537 becomes 1; castAsByte keeps the low 8 bits in the same
        // way.
        return (short) value;
    }

    public byte castAsByte() {
        return (byte) value;
    }

    public XsUnsignedLong castAsUnsignedLong() {
        return new XsUnsignedLong(value);
    }

    public XsUnsignedInt castAsUnsignedInt() {
        return this;
    }

    public XsUnsignedShort castAsUnsignedShort() {
        // XsUnsignedShort's constructor rejects every value above 65535 with
        // NumberFormatException. This holds whether the int cast leaves the value large or, above
        // 2147483647, wraps it negative.
        return new XsUnsignedShort((int) value);
    }

    public XsUnsignedByte castAsUnsignedByte() {
        // Clamping to 32767 before the short cast stops larger values from wrapping to small or
        // negative shorts, so XsUnsignedByte receives 32767 for them.
        return new XsUnsignedByte((short) Math.min(value, Short.MAX_VALUE));
    }

    public int hashCode() {
        // 0xFFFFFFFF is the int -1, which widens to a long of all one bits. The mask therefore
        // leaves value unchanged, and the cast keeps the low 32 bits, so 4294967295 hashes to -1.
        return (int) (value & 0xFFFFFFFF);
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
