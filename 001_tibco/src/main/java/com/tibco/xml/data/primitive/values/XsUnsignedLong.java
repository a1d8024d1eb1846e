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
 * Holds an xs:unsignedLong which is an unsigned long, but restricted to the range 0..(2^64)-1.
 * 
 */
public class XsUnsignedLong extends XsNumber implements XmlAtomicValueSigned {
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","unsignedLong");

	/**
	 * 9223372036854775807 - (-9223372036854775808) = 18446744073709551615, which is 2^64 - 1. It
	 * is computed in BigInteger so it does not wrap.
	 */
	private static final BigInteger upperBound = BigInteger.valueOf(Long.MAX_VALUE).subtract(BigInteger.valueOf(Long.MIN_VALUE));
	private static final BigInteger lowerBound = BigInteger.ZERO;

	/**
	 * These constants run checkRange, which reads upperBound and lowerBound. Those are not
	 * compile-time constants, so they must stay declared above. Otherwise compareTo would receive
	 * null during class initialization and throw NullPointerException.
	 */
	public static final XsUnsignedLong ONE = new XsUnsignedLong(BigInteger.ONE);
	public static final XsUnsignedLong ZERO = new XsUnsignedLong(BigInteger.ZERO);
	public static final XsUnsignedLong MAX_VALUE = new XsUnsignedLong(upperBound);
	public static final XsUnsignedLong MIN_VALUE = new XsUnsignedLong(lowerBound);

	/**
	 * The actual value stored
	 */
	private final BigInteger value;

	/**
	 * Every parse failure, whether bad text or out of range, is rethrown as
	 * XmlAtomicValueCastException with the same source, target and cause.
	 */
	public XsUnsignedLong(String str) throws XmlAtomicValueCastException {
		try {
		    value = parseUnsignedLong(str);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(e.getSource(),
			                                      e.getTarget(),
			                                      e.getCause());
		}
	}

	/**
	 * Only a negative long can be out of range, because Long.MAX_VALUE is below 2^64 - 1. The
	 * exception comes from rangeException and is unchecked.
	 */
	public XsUnsignedLong(long l) {
		if (l < 0)
			throw rangeException(lowerBound.toString(),upperBound.toString());
		value = BigInteger.valueOf(l);
	}

    /**
     * Values outside 0..18446744073709551615 throw NumberFormatException carrying the range
     * message.
     */
    public XsUnsignedLong(BigInteger bigInteger) {
    	try {
            value = checkRange(bigInteger);
    	} catch (XmlAtomicValueParseException e) {
    		// the given value is outside the unsignedLong range
    		throw new NumberFormatException(e.getMessage());
    	}
    }

	public XmlUberType getUberType() {
    	return UT.UNSIGNED_LONG;
    }
	
	public ExpandedName getTypeName() {
        return NAME;
    }

     /**
      * True for unsignedLong and its XML Schema ancestors: nonNegativeInteger, integer and
      * decimal. The narrower unsigned types give false.
      */
     public boolean isEqualOrDerived(ExpandedName n) {
        if (n.equals(NAME)) return true;
        if (n.equals(XsNonNegativeInteger.NAME)) return true;
        if (n.equals(XsInteger.NAME)) return true;
        if (n.equals(XsDecimal.NAME)) return true;
        return false;
    }
     public boolean isUnknownType()
     {
        return false;
     }

	
	
	public XmlNumber floor() {
		return this;
	}

	
	/**
	 * Same-type sums are returned as the unbounded XsInteger, because two values near 2^64 - 1 can
	 * sum past this type's range.
	 */
	public XmlOperandSum sum(XmlOperandSum value) throws XmlAtomicValueCastException {
		if (value.isA(getUberType()))
			return new XsInteger(this.value.add(value.castAsInteger()));
		else 
			return castAs(value.getUberType(), null).castAsNumber().sum(value);
	}
	
	
	/**
	 * n == 1 returns this instance. Zero throws ArithmeticException. A negative n gives a negative
	 * quotient, which the BigInteger constructor rejects with NumberFormatException.
	 */
	public XmlOperandSum divide(int n) {
		if (1 == n)
			return this;
		else
			return new XsUnsignedLong(value.divide(BigInteger.valueOf(n)));
	}



    /**
     * Performs addition.  Does type promotion and delegates to the appropriate arithmetic method.
     * @param y the number to add
     * @return the value x + y, promoted according to the typing rules of XmlSchema 
     */
    public XsNumber add(XsNumber y)
    {
        // For example, 18446744073709551615 + 1 = 18446744073709551616, which only XsInteger can
        // hold.
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // sum might not fit in an unsigned long; promote to an integer
                return new XsInteger(value.add(y.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedLong should not be beyond the range of
                // even a signed integer. If it does, it's a problem with one of the constructors,
                // so throw a runtime exception
                throw new RuntimeWrapException(e);
            }
        }
        // not equivalent types, so cast both values up one level of promotion.
        try {
			// This value is converted to y's type, so the operation runs in that type's class and
			// the result type follows y.
			return castAs(y.getUberType(),null).castAsNumber().add(y);
		} catch (XmlAtomicValueCastException e) {
			// since both operands are number types, this code should not throw an exception.
			throw new RuntimeWrapException(e);
		}
    }

    /**
     * Performs subtraction.  Does type promotion as appropriate and then delegates to the
     * correct method
     * @param y the number to subtract
     * @return the value x - y, promoted according to the typing rules of XmlSchema 
     */
    public XsNumber subtract(XsNumber y)
    {
        // The difference can be negative, e.g. 3 - 5 = -2.
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // difference might not fit in an unsigned long; promote to an integer
                return new XsInteger(value.subtract(y.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedLong should not be beyond the range of
                // even a signed integer. If it does, it's a problem with one of the constructors,
                // so throw a runtime exception
                throw new RuntimeWrapException(e);
            }
        }
        // not equivalent types, so cast both values up one level of promotion.
        try {
			return castAs(y.getUberType(),null).castAsNumber().subtract(y);
		} catch (XmlAtomicValueCastException e) {
			// since both operands are number types, this code should not throw an exception.
			throw new RuntimeWrapException(e);
		}
    }

    /**
     * Performs multiplication.  Does type promotion as appropriate and then delegates to the
     * correct method
     * @param y the number to multiply
     * @return the value x * y, promoted according to the typing rules of XmlSchema 
     */
    public XsNumber multiply(XsNumber y)
    {
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // product might not fit in an unsigned long; immediately convert to integer
                return new XsInteger(value.multiply(y.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedLong should not be beyond the range of
                // even a signed integer. If it does, it's a problem with one of the constructors,
                // so throw a runtime exception
                throw new RuntimeWrapException(e);
            }
        }
        // not equivalent types, so cast both values up one level of promotion.
        try {
			return castAs(y.getUberType(),null).castAsNumber().multiply(y);
		} catch (XmlAtomicValueCastException e) {
			// since both operands are number types, this code should not throw an exception.
			throw new RuntimeWrapException(e);
		}
    }

    /**
     * Performs division.  Does type promotion as appropriate and then delegates to the
     * correct method
     * @param y the number to divide by
     * @param precision the number of decimal places in the answer
     * @param roundingMode the rounding to use, using consts from RoundingMode
     * @return the value x / y, promoted according to the typing rules of XmlSchema 
     */
    public XsNumber divide(XsNumber y, int precision, int roundingMode)
    {
        // BigDecimal.divide throws ArithmeticException for a zero divisor.
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // decimal division to precision decimal places, rounded by roundingMode
                return new XsDecimal(castAsDecimal().divide(y.castAsDecimal(), precision, roundingMode));
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedLong should not be beyond the range of
                // even a signed integer. If it does, it's a problem with one of the constructors,
                // so throw a runtime exception
                throw new RuntimeWrapException(e);
            }
        }
        // not equivalent types, so cast both values up one level of promotion.
        try {
			return castAs(y.getUberType(),null).castAsNumber().divide(y,precision,roundingMode);
		} catch (XmlAtomicValueCastException e) {
			// since both operands are number types, this code should not throw an exception.
			throw new RuntimeWrapException(e);
		}
    }

    /**
     * Performs modulus operation.  Does type promotion as appropriate and then delegates to the
     * correct method
     * @param y the denominator
     * @return the value x mod y, promoted according to the typing rules of XmlSchema 
     */
    public XsNumber mod(XsNumber y)
    {
        // BigInteger.mod throws ArithmeticException unless the divisor is positive, so a zero
        // divisor fails here. The result is never negative.
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // result wrapped as an integer
                return new XsInteger(value.mod(y.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedLong should not be beyond the range of
                // even a signed integer. If it does, it's a problem with one of the constructors,
                // so throw a runtime exception
                throw new RuntimeWrapException(e);
            }
        }
        // not equivalent types, so cast both values up one level of promotion.
        try {
			return castAs(y.getUberType(),null).castAsNumber().mod(y);
		} catch (XmlAtomicValueCastException e) {
			// since both operands are number types, this code should not throw an exception.
			throw new RuntimeWrapException(e);
		}
    }

    /**
     * Negates the value.  Since we don't store negative values, this is always
     * promoted (see above)
     * @return -1 * this, represented in the promoted type
     */
    public XsNumber negate()
    {
        // Negating any nonzero value leaves this type's range, so the result is always an
        // XsInteger.
        return new XsInteger(value.negate());
    }

    /**
     * Not-a-Number is not valid for this type, so return false.
     */
    public boolean isNaN()
    {
        return false;
    }

	public String getLegacySerializedForm(SerializationContext context) {
		return value.toString();
	}

	public String castAsString() {
		return value.toString();
	}

	public boolean castAsBoolean() {
		// A nonzero BigInteger never has doubleValue 0.0, so this is true exactly when the value
		// is nonzero.
		return value.doubleValue() != 0.0;
	}

	public float castAsFloat() {
		// Values above 2^24 round to the nearest float. For castAsDouble below, values above 2^53
		// round to the nearest double.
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
        // longValue keeps the low 64 bits, so values above 9223372036854775807 come out negative,
        // e.g. 18446744073709551615 gives -1. intValue, shortValue and byteValue below keep 32, 16
        // and 8 bits the same way.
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
	
	/**
	 * Builds a new instance around the same BigInteger instead of returning this.
	 */
	public XsUnsignedLong castAsUnsignedLong() {
		return new XsUnsignedLong(value);
	}
 
	public XsUnsignedInt castAsUnsignedInt() {
		// A value above 4294967295 either stays above that range after longValue or, past
		// 9223372036854775807, turns negative. In both cases the unsignedInt constructor throws
		// NumberFormatException.
		return new XsUnsignedInt(value.longValue());
	}
 
	public XsUnsignedShort castAsUnsignedShort() {
		return new XsUnsignedShort(value.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
	}
 
	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte(value.min(BigInteger.valueOf(Short.MAX_VALUE)).shortValue());
	}

    @Override
    public int hashCode() {
        // BigInteger's hash depends only on the number, so equal values hash equally.
        return value.hashCode();
    }

	public XmlAtomicValue abs() {
		return this;
	}

	public int signum() {
		// Never -1, since every constructor keeps the value at zero or above.
		return value.signum();
	}

	/**
	 * Text that BigInteger rejects is reported with the original, untrimmed input. A parsed value
	 * outside the range gets the range message from checkRange instead.
	 */
	public static BigInteger parseUnsignedLong(String input) throws XmlAtomicValueParseException {
		String trimmed = XsNumber.trim(input);
		try {
            return checkRange(new BigInteger(trimmed));
		} catch (NumberFormatException e) {
		    // report the original, untrimmed input
			throw new XmlAtomicValueParseException(input,NAME);
		}
	}


	/**
	 * The constructor re-checks a value that parseUnsignedLong has already range-checked.
	 */
	public static XsUnsignedLong compile(String value) throws XmlAtomicValueParseException {
		return new XsUnsignedLong(parseUnsignedLong(value));
	}

	/**
	 * Returns the value if it is within range, or throws an exception if the value is out of the allowed
	 * bounds
	 * @param value the value to check
	 * @return the range-restricted value
	 * @throws XmlAtomicValueParseException when the value is out of range
	 */
	private static BigInteger checkRange(BigInteger value) throws XmlAtomicValueParseException {
		// Both bounds are inclusive: -1 and 18446744073709551616 fail.
		if (value.compareTo(lowerBound) < 0 || value.compareTo(upperBound) > 0) {
			throw new XmlAtomicValueParseException(new XsInteger(value), NAME, rangeException(lowerBound.toString(),upperBound.toString()));
		}
		return value;
	}

}
