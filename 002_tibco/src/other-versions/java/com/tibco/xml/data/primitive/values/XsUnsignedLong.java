/*
 * Represents an XML Schema unsignedLong as a BigInteger checked to lie between 0 and 2^64 - 1.
 * String input goes through parseUnsignedLong: the string constructor rewraps its failures as a
 * cast exception, while compile passes them on as a parse exception. The BigInteger and long
 * constructors check the range themselves and throw NumberFormatException. Same-type arithmetic
 * works in BigInteger and returns an unbounded XsInteger, except division, which returns
 * XsDecimal. Other term types make this value castAs the term's type, and the operation is
 * repeated there.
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
 * unsigned long datatype
 * 
 */
public class XsUnsignedLong
    extends XsNumber
    implements XmlAtomicValueSigned {

    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "unsignedLong");

    // bounds of the unsigned long value space (upper bound is 2^64 - 1)
    private static final BigInteger upperBound = BigInteger.valueOf(Long.MAX_VALUE).subtract(BigInteger.valueOf(Long.MIN_VALUE));
    /**
     * Both bounds must be set before the constants below. Static fields initialise in textual
     * order, and checkRange would otherwise compare against null and throw NullPointerException
     * while the class loads.
     */
    private static final BigInteger lowerBound = BigInteger.ZERO;

	public static final XsUnsignedLong ONE = new XsUnsignedLong( BigInteger.ONE );
	public static final XsUnsignedLong ZERO = new XsUnsignedLong( BigInteger.ZERO );
    public static final XsUnsignedLong MAX_VALUE = new XsUnsignedLong( upperBound );
    public static final XsUnsignedLong MIN_VALUE = new XsUnsignedLong( lowerBound );

    /**
     * Non-null and within the bounds after construction, so signum returns only 0 or 1.
     */
    private final BigInteger value;

    /**
     * Construct an unsigned long object.
     * 
     * @param value
     *      string representation of an unsigned long.
     * @throws XmlAtomicValueCastException
     *      in case value is invalid unsigned long representation.
     */
    public XsUnsignedLong(String value) throws XmlAtomicValueCastException {
    	try {
			// Parse failures are reissued as XmlAtomicValueCastException with the same source,
			// target and cause. As a result, this constructor and compile report bad text with
			// different exception types.
			this.value = parseUnsignedLong(value);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException( e.getSource(), e.getTarget(), e.getCause() );
		}
    }
    
    /**
     * Parse an unsigned long value.
     * 
     * @param value
     *      string representation of an unsigned long.
     * @return the parsed value.
     * @throws XmlAtomicValueParseException
     *      in case value is invalid unsigned long representation.
     */
    public static BigInteger parseUnsignedLong(String value) throws XmlAtomicValueParseException {
    	String str = trim(value);
        BigInteger bigIntValue;
        try {
            // BigInteger accepts an optional sign, so "-1" parses, and checkRange then rejects it
            // with an exception that is not caught here. Text that is not an integer at all, such
            // as "1.5", takes the catch and is reported with the original string.
            bigIntValue = new BigInteger(str);
            return checkRange(bigIntValue);
        } catch (NumberFormatException nfe) {
        	throw new XmlAtomicValueParseException(value,NAME);
        }
    }
    
    /**
     * Compile an unsigned long object.
     * 
     * @param value
     *      string representation of an unsigned long.
     * @return XsUnsignedLong compiled from value.
     * @throws XmlAtomicValueParseException
     *      in case value is invalid unsigned long representation.
     */
    public static XsUnsignedLong compile(String value) throws XmlAtomicValueParseException {
    	return new XsUnsignedLong(parseUnsignedLong(value));
    }

    private static BigInteger checkRange(BigInteger value) throws XmlAtomicValueParseException {
    	// Inclusive bounds: 0 and 18446744073709551615 pass, and 18446744073709551616 fails with
    	// the value wrapped as XsInteger.
    	if ((value.compareTo(lowerBound) < 0) || (value.compareTo(upperBound) > 0)) {
    		NumberFormatException ex=rangeException(
                    lowerBound.toString(), 
                    upperBound.toString());
        	throw new XmlAtomicValueParseException(new XsInteger(value), NAME, ex);
    	}
    	return value;
    }
    
    public XsUnsignedLong(BigInteger value) {
    	try {
			this.value = checkRange(value);
		} catch (XmlAtomicValueParseException e) {
			throw new NumberFormatException( e.getMessage() );
		}
    }

    public XsUnsignedLong(long value) {
        // A long can never exceed the upper bound, so only the sign needs checking; the
        // NumberFormatException built by rangeException is thrown directly.
        if (value < 0) {
			throw rangeException(
					lowerBound.toString(), 
					upperBound.toString());
        }
        this.value = BigInteger.valueOf(value);
    }

    public XmlUberType getUberType() {
        return UT.UNSIGNED_LONG;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName type) {
        // If it is the same type, return true.
        if (type.equals(NAME)) {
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
    
	/**
	 * An integer is its own floor.
	 */
	public XmlNumber floor() {
		return this;
	}

    public XmlOperandSum sum(XmlOperandSum term) throws XmlAtomicValueCastException {
    	if (term.isA(getUberType())) {
    		// Same-type sums are exact and unbounded, so MAX_VALUE + 1 yields XsInteger
    		// 18446744073709551616.
    		return new XsInteger(value.add(term.castAsInteger()));
    	}
    	return castAs(term.getUberType(),null).castAsNumber().sum(term);
	}

    public XmlOperandSum divide(int term) {
    	// A divisor of 1 returns this; otherwise BigInteger division truncates, and a zero divisor
    	// raises ArithmeticException. A negative divisor with a nonzero value gives a negative
    	// quotient, which the BigInteger constructor rejects.
    	if (1 == term)
    		return this;
    	return new XsUnsignedLong(value.divide(BigInteger.valueOf(term)));
	}

    public XsNumber add(XsNumber term) {
		if (term.isA(getUberType())) {
			try {
				// Checked cast exceptions are wrapped in RuntimeWrapException because these
				// arithmetic methods declare none; subtract, multiply, divide and mod do the same.
				return new XsInteger(value.add(term.castAsInteger()));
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
				// Differences may be negative; for example, 3 - 5 gives XsInteger -2.
				return new XsInteger(value.subtract(term.castAsInteger()));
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
				return new XsInteger(value.multiply(term.castAsInteger()));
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

    /**
     * Same-type division gives a decimal with context decimal places, rounded by roundingMode, for
     * example 7 / 2 = 3.5.
     */
    public XsNumber divide(XsNumber term, int context, int roundingMode) {
    	if (term.isA(getUberType())) {
    		try {
    			return new XsDecimal(castAsDecimal().divide(term.castAsDecimal(), context, roundingMode));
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
				// BigInteger.mod throws ArithmeticException for a zero modulus. For positive
				// moduli the result is non-negative; for example, 7 mod 3 gives XsInteger 1.
				return new XsInteger(value.mod(term.castAsInteger()));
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
        // Negation leaves the unsigned type and returns an XsInteger.
        return new XsInteger(value.negate());
    }

	public boolean isNaN() {
		return false;
	}

    public String getLegacySerializedForm(SerializationContext sc) {
        return value.toString();
    }

	public String castAsString() {
        return value.toString();
    }

    public boolean castAsBoolean() {
        // Only zero has a zero double value, so the result is true for every nonzero value, even
        // the largest ones.
        return (value.doubleValue() != 0);
    }

    public float castAsFloat() {
        return value.floatValue();
    }

    public double castAsDouble() {
        return value.doubleValue();
    }

    public BigDecimal castAsDecimal() {
        return new BigDecimal(value);
    }

    public BigInteger castAsInteger() {
        return value;
    }

    public long castAsLong() {
        // longValue keeps the low 64 bits, so values of 2^63 and above turn negative: MAX_VALUE
        // becomes -1. castAsInt, castAsShort and castAsByte likewise keep the low 32, 16 and 8
        // bits.
        return value.longValue();
    }

    public int castAsInt() {
        return value.intValue();
    }

    public short castAsShort() {
        return value.shortValue();
    }

    public byte castAsByte() {
        return value.byteValue();
    }

    public XsUnsignedLong castAsUnsignedLong() {
        // Builds a new wrapper around the same BigInteger, which passes through the range check
        // again.
        return new XsUnsignedLong(this.value);
    }

    public XsUnsignedInt castAsUnsignedInt() {
        // XsUnsignedInt's constructor throws NumberFormatException for every value above
        // 4294967295. This includes values of 2^63 and above, which longValue turns negative.
        return new XsUnsignedInt(value.longValue());
    }

    /**
     * Values above Integer.MAX_VALUE are clamped to it, so XsUnsignedShort's range check rejects
     * them instead of seeing truncated low bits.
     */
    public XsUnsignedShort castAsUnsignedShort() {
        return new XsUnsignedShort(value.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
    }

    public XsUnsignedByte castAsUnsignedByte() {
        // shortValue keeps the low 16 bits before XsUnsignedByte sees them, so 65537 arrives as 1
        // and 40000 arrives as -25536.
        return new XsUnsignedByte(value.shortValue());
    }

    public int hashCode() {
        return value.hashCode();
    }
    
	public XmlAtomicValue abs() {
		// The range invariant makes every value its own absolute value.
		return this;
	}

	public int signum() {
		return value.signum();
	}
}
