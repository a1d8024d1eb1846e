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
 * Holds an xs:unsignedInt, stored as a long but restricted to the range 0..(2^32)-1.
 * 
 */
public class XsUnsignedInt extends XsNumber implements XmlAtomicValueSigned {
	/**
	 * Every instance reports this name. isEqualOrDerived also accepts the names of the XML Schema
	 * types that unsignedInt is derived from.
	 */
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","unsignedInt");

	/**
	 * The bounds are compile-time constants, so the static instances below can run checkRange
	 * whatever the declaration order. Each instance must still lie in 0..4294967295, or class
	 * initialization fails with NumberFormatException.
	 */
	private static final long upperBound = 0xFFFFFFFFL;
	private static final long lowerBound = 0L;

	public static final XsUnsignedInt ONE = new XsUnsignedInt(1);
	public static final XsUnsignedInt ZERO = new XsUnsignedInt(0);
	public static final XsUnsignedInt MAX_VALUE = new XsUnsignedInt(upperBound);
	/**
	 * Holds the same number as ZERO, but is a separate instance.
	 */
	public static final XsUnsignedInt MIN_VALUE = new XsUnsignedInt(lowerBound);

	/**
	 * The actual value stored
	 */
	private final long value;

	/**
	 * Bad text or an out-of-range value surfaces here as XmlAtomicValueParseException. The long
	 * constructor throws NumberFormatException instead.
	 */
	public XsUnsignedInt(String str) throws XmlAtomicValueParseException {
		value = parseUnsignedInt(str);
	}

	/**
	 * Accepts only 0..4294967295. Anything else, e.g. -1 or 4294967296, throws the unchecked
	 * NumberFormatException carrying the range message.
	 */
	public XsUnsignedInt(long l) {
		try {
			this.value = checkRange(l);
		} catch (XmlAtomicValueParseException e) {
			// the given long is outside the unsignedInt range
			throw new NumberFormatException(e.getMessage());
		}
	}

	public XmlUberType getUberType() {
    	return UT.UNSIGNED_INT;
    }
	
	public ExpandedName getTypeName() {
        return NAME;
    }

     /**
      * True for unsignedInt itself and for its XML Schema ancestors: unsignedLong,
      * nonNegativeInteger, integer and decimal. Any other name gives false, including the name of
      * a narrower type.
      */
     public boolean isEqualOrDerived(ExpandedName n) {
        if (n.equals(NAME)) return true;
        if (n.equals(XsUnsignedLong.NAME)) return true;
        if (n.equals(XsNonNegativeInteger.NAME)) return true;
        if (n.equals(XsInteger.NAME)) return true;
        if (n.equals(XsDecimal.NAME)) return true;
        return false;
    }
     public boolean isUnknownType()
     {
        return false;
     }

	
	
	/**
	 * A whole number is its own floor, so this instance is returned as is.
	 */
	public XmlNumber floor() {
		return this;
	}

	
	/**
	 * Same-type sums are done in a long and returned as XsLong, because two values can sum to
	 * 8589934590, past this type's range. Otherwise this value is cast to the other operand's
	 * type, and that type's sum is used.
	 */
	public XmlOperandSum sum(XmlOperandSum value) throws XmlAtomicValueCastException {
		if (value.isA(getUberType()))
			return new XsLong(this.value+value.castAsLong());
		else 
			return castAs(value.getUberType(), null).castAsNumber().sum(value);
	}
	
	
	/**
	 * n == 1 returns this instance. Zero throws ArithmeticException. A negative n gives a negative
	 * quotient, which the constructor rejects with NumberFormatException. The quotient truncates,
	 * e.g. 7 / 2 = 3.
	 */
	public XmlOperandSum divide(int n) {
		if (1 == n)
			return this;
		else
			return new XsUnsignedInt(value/n);
	}



    /**
     * Performs addition.  Does type promotion and delegates to the appropriate arithmetic method.
     * @param y the number to add
     * @return the value x + y, promoted according to the typing rules of XmlSchema 
     */
    public XsNumber add(XsNumber y)
    {
        // The sum can leave this type's range, e.g. 4294967295 + 1 = 4294967296, so it is returned
        // as XsLong.
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // no overflow possible (since both values unsignedInt), so wrap as long
                return new XsLong(value + y.castAsLong());
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedInt should not be beyond the range of
                // even a signed long. If it does, it's a problem with one of the constructors,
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
        // The difference can be negative, e.g. 3 - 5 = -2, which needs the signed XsLong.
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // no overflow possible (since both values unsignedInt), so wrap as long
                return new XsLong(value - y.castAsLong());
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedInt should not be beyond the range of
                // even a signed long. If it does, it's a problem with one of the constructors,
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
                // product computed exactly; wrapped as long when it fits, else as unsignedLong
                BigInteger product = BigInteger.valueOf(value).multiply(BigInteger.valueOf(y.castAsLong()));
                if (product.bitLength() < 64)
                    return new XsLong(product.longValue());
                return new XsUnsignedLong(product);
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedInt should not be beyond the range of
                // even a signed long. If it does, it's a problem with one of the constructors,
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
     * @param precision the maximum number of digits in the answer
     * @param roundingMode the rounding to use, using consts from RoundingMode
     * @return the value x / y, promoted according to the typing rules of XmlSchema 
     */
    public XsNumber divide(XsNumber y, int precision, int roundingMode)
    {
        // Truncating long division. A zero divisor throws ArithmeticException, which this catch
        // does not handle. precision and roundingMode are used only on the promoted path below.
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // no overflow possible (since both values unsignedInt), so wrap as long
                return new XsLong(value / y.castAsLong());
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedInt should not be beyond the range of
                // even a signed long. If it does, it's a problem with one of the constructors,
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
        // Both operands are non-negative, so the remainder is never negative. A zero divisor
        // throws ArithmeticException.
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // no overflow possible (since both values unsignedInt), so wrap as long
                return new XsLong(value % y.castAsLong());
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedInt should not be beyond the range of
                // even a signed long. If it does, it's a problem with one of the constructors,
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
        // Any nonzero value negates out of range, e.g. 5 gives -5, so the result is always an
        // XsLong.
        return new XsLong(-value);
    }

    /**
     * Not-a-Number is not valid for this type, so return false.
     */
    public boolean isNaN()
    {
        return false;
    }

	public String getLegacySerializedForm(SerializationContext context) {
		return Long.toString(value);
	}

	public String castAsString() {
		return Long.toString(value);
	}

	public boolean castAsBoolean() {
		return value != 0L;
	}

	public float castAsFloat() {
		// Goes through BigInteger. Values above 2^24 round to the nearest float, e.g. 4294967295
		// becomes 4.2949673E9.
		return castAsInteger().floatValue();
	}

	public double castAsDouble() {
		return castAsInteger().doubleValue();
	}

	public BigDecimal castAsDecimal() {
		// Every value up to 4294967295 is exactly representable as a double, so the BigDecimal
		// holds the exact integer with scale 0.
		return new BigDecimal((double)value);
	}

	public BigInteger castAsInteger() {
		return BigInteger.valueOf(value);
	}

	public long castAsLong() {
        return value;
    }
	
	public int castAsInt() {
        // The narrowing cast keeps the low 32 bits, so values above 2147483647 come out negative,
        // e.g. 4294967295 gives -1. The short and byte casts below keep 16 and 8 bits the same
        // way.
        return (int) value;
    }
	
	public short castAsShort() {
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
		return new XsUnsignedShort((int)value);
	}
 
	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte((short)Math.min(value, Short.MAX_VALUE));
	}
 
	public int hashCode() {
		// Equals (int) value, so values above 2147483647 hash negative, e.g. 4294967295 hashes to
		// -1.
		return (int) (value & 0xFFFFFFFFL);
	}

	public XmlAtomicValue abs() {
		return this;
	}

	/**
	 * Every constructor passes through checkRange, so value is never negative and the exception
	 * branch is never reached.
	 */
	public int signum() {
		if (value > 0)
			return 1;
		else if (value == 0)
			return 0;
		else
			throw new RuntimeException();
	}

	/**
	 * The input is trimmed before parsing. Text that Long.parseLong rejects, including numbers
	 * beyond the long range, is reported with the untrimmed input. A parsed value outside the
	 * range gets the range message from checkRange instead.
	 */
	public static long parseUnsignedInt(String input) throws XmlAtomicValueParseException {
		try {
            return checkRange(Long.parseLong(XsNumber.trim(input)));
		} catch (NumberFormatException e) {
		    // report the original, untrimmed input
			throw new XmlAtomicValueParseException(input,NAME);
		}
	}

	/**
	 * The constructor re-checks a value that parseUnsignedInt has already range-checked, so it
	 * does not throw here.
	 */
	public static XsUnsignedInt compile(String lexical) throws XmlAtomicValueParseException {
		return new XsUnsignedInt(parseUnsignedInt(lexical));
	}

	/**
	 * Returns the value if it is within range, or throws an exception if the value is out of the allowed
	 * bounds
	 * @param value the value to check
	 * @return the range-restricted value
	 * @throws XmlAtomicValueParseException when the value is out of range
	 */
	private static long checkRange(long value) throws XmlAtomicValueParseException {
		// Both bounds are inclusive: 0 and 4294967295 pass, while -1 and 4294967296 fail.
		if (value < lowerBound || value > upperBound) {
			throw new XmlAtomicValueParseException(new XsLong(value), NAME, rangeException(Long.toString(lowerBound),Long.toString(upperBound)));
		}
		return value;
	}

}
