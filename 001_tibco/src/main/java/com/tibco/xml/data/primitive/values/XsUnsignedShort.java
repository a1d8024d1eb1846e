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
 * Holds an xs:unsignedShort, stored as an int but restricted to the range 0..(2^16)-1
 * 
 */
public class XsUnsignedShort extends XsNumber implements XmlAtomicValueSigned {
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","unsignedShort");

	/**
	 * 0xFFFF is 65535. Both bounds are compile-time constants, so the static instances below can
	 * run checkRange whatever the declaration order.
	 */
	private static final int upperBound = 0xFFFF;
	private static final int lowerBound = 0;

	public static final XsUnsignedShort ONE = new XsUnsignedShort(1);
	public static final XsUnsignedShort ZERO = new XsUnsignedShort(0);
	public static final XsUnsignedShort MAX_VALUE = new XsUnsignedShort(upperBound);
	public static final XsUnsignedShort MIN_VALUE = new XsUnsignedShort(lowerBound);

	/**
	 * The actual value stored
	 */
	private final int value;

	/**
	 * Every parse failure, whether bad text or out of range, is rethrown as
	 * XmlAtomicValueCastException with the same source, target and cause.
	 */
	public XsUnsignedShort(String str) throws XmlAtomicValueCastException {
		try {
		    value = parseUnsignedShort(str);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(e.getSource(),
			                                      e.getTarget(),
			                                      e.getCause());
		}
	}

	/**
	 * Values such as -1 or 65536 throw NumberFormatException. Unlike the other constructors, this
	 * one's exception has no message.
	 */
	public XsUnsignedShort(int l) {
		try {
			this.value = checkRange(l);
		} catch (XmlAtomicValueParseException e) {
			// the given int is outside the unsignedShort range
			throw new NumberFormatException();
		}
	}

	public XmlUberType getUberType() {
    	return UT.UNSIGNED_SHORT;
    }
	
	public ExpandedName getTypeName() {
        return NAME;
    }

     /**
      * True for unsignedShort and its XML Schema ancestors: unsignedInt, unsignedLong,
      * nonNegativeInteger, integer and decimal.
      */
     public boolean isEqualOrDerived(ExpandedName n) {
        if (n.equals(NAME)) return true;
        if (n.equals(XsUnsignedInt.NAME)) return true;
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

	
	
	public XmlNumber floor() {
		return this;
	}

	
	/**
	 * Same-type sums are returned as XsInt, e.g. 65535 + 65535 = 131070, which fits an int but not
	 * this type.
	 */
	public XmlOperandSum sum(XmlOperandSum value) throws XmlAtomicValueCastException {
		if (value.isA(getUberType()))
			return new XsInt(this.value+value.castAsInt());
		else 
			return castAs(value.getUberType(), null).castAsNumber().sum(value);
	}
	
	
	/**
	 * n == 1 returns this instance. Zero throws ArithmeticException. A negative n gives a negative
	 * quotient, which the constructor rejects with NumberFormatException.
	 */
	public XmlOperandSum divide(int n) {
		if (1 == n)
			return this;
		else
			return new XsUnsignedShort(value/n);
	}



    /**
     * Performs addition.  Does type promotion and delegates to the appropriate arithmetic method.
     * @param y the number to add
     * @return the value x + y, promoted according to the typing rules of XmlSchema 
     */
    public XsNumber add(XsNumber y)
    {
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // promotion means we won't overflow an int
                return new XsInt(value + y.castAsInt());
            } catch (XmlAtomicValueCastException e) {
                // should never happen; wrap & throw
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
        // The difference can be negative, e.g. 0 - 65535 = -65535, which needs the signed XsInt.
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // no overflow possible (since both values unsignedShort), so wrap as int
                return new XsInt(value - y.castAsInt());
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedShort should not be beyond the range of
                // even a signed int. If it does, it's a problem with one of the constructors,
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
                // product computed in a long; wrapped as int when it fits, else as unsignedLong
                long product = (long) value * y.castAsInt();
                if (product <= Integer.MAX_VALUE)
                    return new XsInt((int) product);
                return new XsUnsignedLong(product);
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedShort should not be beyond the range of
                // even a signed int. If it does, it's a problem with one of the constructors,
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
        // Truncating int division. A zero divisor throws ArithmeticException, which this catch
        // does not handle.
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // no overflow possible (since both values unsignedShort), so wrap as int
                return new XsInt(value / y.castAsInt());
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedShort should not be beyond the range of
                // even a signed int. If it does, it's a problem with one of the constructors,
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
        // A zero divisor throws ArithmeticException. With both operands non-negative, the
        // remainder is never negative.
        if (y.isA(this.getUberType()))
        {
            // equivalent data types, so flow value through
            try {
                // no overflow possible (since promoted to int), so wrap
                return new XsInt(value % y.castAsInt());
            } catch (XmlAtomicValueCastException e) {
                // should never happen, since unsignedShort should not be beyond the range of
                // even a signed int. If it does, it's a problem with one of the constructors,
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
        // Any nonzero value negates out of range, e.g. 65535 gives -65535, so the result is always
        // an XsInt.
        return new XsInt(-value);
    }

    /**
     * Not-a-Number is not valid for this type, so return false.
     */
    public boolean isNaN()
    {
        return false;
    }

	public String getLegacySerializedForm(SerializationContext context) {
		return Integer.toString(value);
	}

	public String castAsString() {
		return Integer.toString(value);
	}

	public boolean castAsBoolean() {
		return value != 0;
	}

	public float castAsFloat() {
		// Every value up to 65535 is exact as a float or a double.
		return value;
	}

	public double castAsDouble() {
		return value;
	}

	public BigDecimal castAsDecimal() {
		// BigDecimal.valueOf on an integer gives scale 0, e.g. 42 stays 42 with no fraction
		// digits.
		return BigDecimal.valueOf(value);
	}

	public BigInteger castAsInteger() {
		return BigInteger.valueOf(value);
	}

	public long castAsLong() {
        return value;
    }
	
	public int castAsInt() {
        return value;
    }
	
	public short castAsShort() {
        // The cast keeps the low 16 bits, so values above 32767 come out negative, e.g. 65535
        // gives -1. The byte cast below keeps 8 bits.
        return (short)value;
    }
	
	public byte castAsByte() {
        return (byte)value;
    }

	public XsUnsignedLong castAsUnsignedLong() {
		// The value is never negative, so the long constructor always accepts it.
		return new XsUnsignedLong(value);
	}
 
	public XsUnsignedInt castAsUnsignedInt() {
		return new XsUnsignedInt(value);
	}
 
	public XsUnsignedShort castAsUnsignedShort() {
		// Builds a new instance with the same value instead of returning this.
		return new XsUnsignedShort(value);
	}
 
	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte((short)value);
	}
 
	public int hashCode() {
		// The value itself is the hash, so distinct values never share a hash code.
		return value;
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
	 * Text that Integer.parseInt rejects, including numbers beyond the int range, is reported with
	 * the untrimmed input. A parsed value outside 0..65535 gets the range message from checkRange.
	 */
	public static int parseUnsignedShort(String input) throws XmlAtomicValueParseException {
		try {
            return checkRange(Integer.parseInt(XsNumber.trim(input)));
		} catch (NumberFormatException e) {
		    // report the original, untrimmed input
			throw new XmlAtomicValueParseException(input,NAME);
		}
	}

	/**
	 * The constructor re-checks a value that parseUnsignedShort has already range-checked.
	 */
	public static XsUnsignedShort compile(String value) throws XmlAtomicValueParseException {
		return new XsUnsignedShort(parseUnsignedShort(value));
	}

	/**
	 * Returns the value if it is within range, or throws an exception if the value is out of the allowed
	 * bounds
	 * @param value the value to check
	 * @return the range-restricted value
	 * @throws XmlAtomicValueParseException when the value is out of range
	 */
	private static int checkRange(int value) throws XmlAtomicValueParseException {
		// Both bounds are inclusive: 0 and 65535 pass, while -1 and 65536 fail.
		if (value < lowerBound || value > upperBound) {
			throw new XmlAtomicValueParseException(new XsInt(value), NAME, rangeException(Integer.toString(lowerBound),Integer.toString(upperBound)));
		}
		return value;
	}

}
