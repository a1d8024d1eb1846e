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
 * This class wraps a {@link BigInteger} which is used to represent numbers that
 * range from <code>0</code> to <code>18446744073709551615</code> inclusive.<br> 
 * XS name:unsignedLong
 */
public class XsUnsignedLong extends XsNumber implements XmlAtomicValueSigned {
	/**
     * The qualified name of this atomic value type.
     */
	public static final ExpandedName NAME =
		ExpandedName.makeName(
			"http://www.w3.org/2001/XMLSchema",
			"unsignedLong");
	/**
	 * Maximum value (2^64-1 
	 * or 18446744073709551615) 
	 */
	private static final BigInteger MAX_UNSIGNED_LONG_VALUE = 
		BigInteger.valueOf(Long.MAX_VALUE).subtract(BigInteger.valueOf(Long.MIN_VALUE));
	/**
	 * Minimum value, is zero
	 */
	private static final BigInteger MIN_UNSIGNED_LONG_VALUE = BigInteger.ZERO;
	
	/**
	 * Static instantiation of an {@link XsUnsignedLong} instance
	 * representing the value of <code>1</code>.
	 * @see #XsUnsignedLong(BigInteger)
	 */
	public static final XsUnsignedLong ONE = new XsUnsignedLong(BigInteger.ONE);
	
	/**
	 * Static instantiation of an {@link XsUnsignedLong} instance
	 * representing the value of <code>0</code>.
	 * @see #XsUnsignedLong(BigInteger)
	 */
	public static final XsUnsignedLong ZERO = new XsUnsignedLong(BigInteger.ZERO);
	
    /**
	 * Static instantiation of an {@link XsUnsignedLong} instance
	 * representing the value 18446744073709551615 or 2<sup>64</sup>-1. 
	 * @see #XsUnsignedLong(BigInteger)
	 */
    public static final XsUnsignedLong MAX_VALUE = new XsUnsignedLong(MAX_UNSIGNED_LONG_VALUE);
    
	/**
	 * Static instantiation of an {@link XsUnsignedLong} instance
	 * representing the value of <code>0</code>.
	 * @see #XsUnsignedLong(BigInteger)
	 */
    public static final XsUnsignedLong MIN_VALUE = new XsUnsignedLong(MIN_UNSIGNED_LONG_VALUE);
    
	/** The internal BigInteger representation */
    private final BigInteger value;

	/**
	 * Create an instance of this class from a string representation.
	 * @param unsignedLongStr The String containing the string representation.
	 * @throws XmlAtomicValueCastException If the input String is not formatted properly.
	 */
    public XsUnsignedLong(String unsignedLongStr) throws XmlAtomicValueCastException {
        try {
            value = parseUnsignedLong(unsignedLongStr);
        } 
        catch (XmlAtomicValueParseException e) {
        	// Rethrows the parse failure as a cast exception, keeping its source, target and
        	// cause. compile, by contrast, lets XmlAtomicValueParseException through.
        	throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

    /**
     * Creates a new BigInteger for String.
     * @param unsignedLong the String to use
     * @return the new BigInteger.
     * @throws XmlAtomicValueParseException thrown if string does not represent a number in range.
     */
    public static BigInteger parseUnsignedLong(String unsignedLong) throws XmlAtomicValueParseException {
    	String trimedValue = trim(unsignedLong);

        try {
            // BigInteger accepts arbitrarily long digit strings, so every out-of-range number
            // reaches checkRange rather than failing in parsing.
            return checkRange(new BigInteger(trimedValue));
        }
        catch (NumberFormatException e) {
            // Only malformed text lands here, and the message reports the original untrimmed
            // input.
            throw new XmlAtomicValueParseException(unsignedLong, NAME);
        }
    }

	/**
	 * Returns an instance of <code>XsUnsignedLong</code>. 
	 * Converts '<code>unsignedLongStr</code>' to a <code>BigInteger</code>
	 * and returns a new <code>XsUnsignedLong</code> object for that number. 
	 * @param unsignedLongStr the string representation of the <code>unsignedLong</code>.
	 * @return a new instance of <code>XsUnsignedLong</code>.
	 * @throws XmlAtomicValueParseException thrown if string does not represent a number in range.
	 */
    public static XsUnsignedLong compile(String unsignedLongStr) throws XmlAtomicValueParseException {
        return new XsUnsignedLong(parseUnsignedLong(unsignedLongStr));
    }

    /**
     * Accepts 0 to 2^64-1 inclusive. On failure it throws with the value wrapped as an XsInteger
     * source and the range error as cause.
     */
    private static BigInteger checkRange(BigInteger unsignedLong) throws XmlAtomicValueParseException { 
    	if (unsignedLong.compareTo(MIN_UNSIGNED_LONG_VALUE) < 0 || unsignedLong.compareTo(MAX_UNSIGNED_LONG_VALUE) > 0) { 
    		NumberFormatException e = rangeException(MIN_UNSIGNED_LONG_VALUE.toString(), MAX_UNSIGNED_LONG_VALUE.toString());
			throw new XmlAtomicValueParseException(new XsInteger(unsignedLong), NAME, e);
    	}
    	return unsignedLong;
    }
    /**
     * Unchecked variant for code that cannot declare the parse exception. A range failure becomes
     * a NumberFormatException carrying the range message.
     */
    public XsUnsignedLong(BigInteger value) {
    	try { 
    		this.value = checkRange(value);
    	}
		catch (XmlAtomicValueParseException e) {
			throw new NumberFormatException(e.getMessage());
		}
    }
    /**
     * Every non-negative long is below 2^64-1, so only the lower bound needs checking here.
     */
    public XsUnsignedLong(long value) { 
    	if (value < 0) { 
    		throw rangeException(MIN_UNSIGNED_LONG_VALUE.toString(), MAX_UNSIGNED_LONG_VALUE.toString());
    	}
    	this.value = BigInteger.valueOf(value);
    }
	public XmlUberType getUberType() {
		return UT.UNSIGNED_LONG;
	}
	public ExpandedName getTypeName() {
		return NAME;
	}
	/**
	 * Lists the XML Schema ancestors of unsignedLong: nonNegativeInteger, integer and decimal.
	 */
	public boolean isEqualOrDerived(ExpandedName type) {
		if (type.equals(NAME)) { 
			return true;
		}
		if (type.equals(XsNonNegativeInteger.NAME)) { 
			return true;
		}
		if (type.equals(XsInteger.NAME)) { 
			return true;
		}
        if (type.equals(XsDecimal.NAME)) {
            return true;
        }
		return false;
	}

	public boolean isUnknownType() {
		return false;
	}

	public XmlNumber floor() {
		return this;
	}

	public XmlOperandSum sum(XmlOperandSum sameType) throws XmlAtomicValueCastException {
		if (sameType.isA(getUberType())) { 
			// XsInteger result so the sum may exceed 2^64-1 without a range failure.
			return new XsInteger(value.add(sameType.castAsInteger()));
		}
		else { 
			// For an operand of another type, this value is converted to that operand's type
			// first, then the operation is delegated to that type's arithmetic.
			return castAs(sameType.getUberType(), null).castAsNumber().sum(sameType);
		}
	}

	public XmlOperandSum divide(int integer) {
		if (1 == integer) {
			return this;
		}
		// Truncating BigInteger division. A zero divisor throws ArithmeticException, and a
		// negative one yields a negative quotient that the constructor rejects.
		return new XsUnsignedLong(value.divide(BigInteger.valueOf(integer)));
	}
	
	public XsNumber add(XsNumber toAdd) {
		if (toAdd.isA(getUberType())) {
			try {
				return new XsInteger(value.add(toAdd.castAsInteger()));
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try { 
				return castAs(toAdd.getUberType(), null).castAsNumber().add(toAdd);
			}
			catch (XmlAtomicValueCastException e) { 
				throw new RuntimeWrapException(e);
			}
		}
	}

	public XsNumber subtract(XsNumber toSubtract) {
		if (toSubtract.isA(getUberType())) {
			try {
				// XsInteger because the difference can be negative.
				return new XsInteger(value.subtract(toSubtract.castAsInteger()));
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try { 
				return castAs(toSubtract.getUberType(), null).castAsNumber().subtract(toSubtract);
			}
			catch (XmlAtomicValueCastException e) { 
				throw new RuntimeWrapException(e);
			}
		}
	}

	public XsNumber multiply(XsNumber toMultiplyBy) {
		if (toMultiplyBy.isA(getUberType())) {
			try {
				return new XsInteger(value.multiply(toMultiplyBy.castAsInteger()));
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try { 
				return castAs(toMultiplyBy.getUberType(), null).castAsNumber().multiply(toMultiplyBy);
			}
			catch (XmlAtomicValueCastException e) { 
				throw new RuntimeWrapException(e);
			}
		}
	}

	public XsNumber divide(XsNumber toDivideBy, int precision, int scale) {
		if (toDivideBy.isA(getUberType())) {
			try {
				// Integer division. Precision and scale are not used on this path, and a zero
				// divisor throws ArithmeticException.
				return new XsInteger(value.divide(toDivideBy.castAsInteger()));
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try { 
				return castAs(toDivideBy.getUberType(), null).castAsNumber().divide(toDivideBy, precision, scale);
			}
			catch (XmlAtomicValueCastException e) { 
				throw new RuntimeWrapException(e);
			}
		}
	}
	public XsNumber mod(XsNumber toDivideBy) {
		if (toDivideBy.isA(getUberType())) {
			try {
				// BigInteger.mod throws ArithmeticException unless the divisor is positive, so a
				// zero divisor fails here.
				return new XsInteger(value.mod(toDivideBy.castAsInteger()));
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try { 
				return castAs(toDivideBy.getUberType(), null).castAsNumber().mod(toDivideBy);
			}
			catch (XmlAtomicValueCastException e) { 
				throw new RuntimeWrapException(e);
			}
		}
	}
	public XsNumber negate() {
		// XsInteger because -(2^64-1) does not fit in a long.
		return new XsInteger(value.negate());
	}

	public boolean isNaN() {
		return false;
	}
	
	public String getLegacySerializedForm(SerializationContext namespaceContext) {
		return value.toString();
	}
	
	public String castAsString() {
		return value.toString();
	}
	
	public boolean castAsBoolean() {
		// Any nonzero BigInteger converts to a nonzero double, so this matches a signum test.
		if (value.doubleValue() != 0) {
			return true;
		}
		else { 
			return false;
		}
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
		// longValue keeps the low 64 bits, so values above Long.MAX_VALUE come back negative. For
		// example, 2^64-1 gives -1.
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
		return new XsUnsignedLong(value);
	}

	public XsUnsignedInt castAsUnsignedInt() {
		// Values above 4294967295 make XsUnsignedInt throw NumberFormatException.
		return new XsUnsignedInt(value.longValue());
	}

	public XsUnsignedShort castAsUnsignedShort() {
		return new XsUnsignedShort(value.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
	}

	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte(value.min(BigInteger.valueOf(Short.MAX_VALUE)).shortValue());
	}
	
	
	public int hashCode() {
		return value.hashCode();
	}

	public XmlAtomicValue abs() {
		// value type is 'unsigned' so always positive.
		return this;
	}

	/**
	 * Never -1, because construction enforces the lower bound of zero.
	 */
	public int signum() {
		return value.signum();
	}


}
