/*
 * Represents an xsd:integer as an arbitrary-precision BigInteger, so its arithmetic never
 * overflows. Binary operations follow the same scheme as the other numeric values here: when the
 * right operand is of the integer uber type its BigInteger value is combined exactly, and
 * otherwise this value is cast to the right operand's uber type and the work is handed to that
 * number. Casts to fixed-width Java types keep only low-order bits, while float and double lose
 * precision or saturate for very large values.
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
import com.tibco.xml.data.primitive.XmlInteger;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * A value of type xsd:integer.
 * 
 */
public class XsInteger extends XsNumber implements XmlAtomicValueSigned, XmlInteger {
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "integer");

	/**
	 * BigInteger is immutable and the field is final, so these shared instances never change.
	 */
	public static final XsInteger ONE = new XsInteger(BigInteger.ONE);

	public static final XsInteger ZERO = new XsInteger(BigInteger.ZERO);

	/**
	 * A shared empty-sequence instance from EmptyInteger, exposed as an XmlInteger.
	 */
	public static final XmlInteger EMPTY_SEQUENCE = EmptyInteger.getInstance();

	final private BigInteger value;

	public static BigInteger parseInteger(String s) throws XmlAtomicValueParseException {
		try {
			// After trim, BigInteger accepts an optional leading sign and decimal digits only:
			// "+42" and "-7" parse, while "1.0" throws NumberFormatException, reported as a parse
			// exception.
			return new BigInteger(trim(s));
		} catch (NumberFormatException E) {
			throw new XmlAtomicValueParseException(s, NAME, E);
		}
	}

	public static XsInteger compile(String s) throws XmlAtomicValueParseException {
		return new XsInteger(parseInteger(s));
	}

	public XsInteger(String value) {
		// Unlike compile, malformed text here escapes as an unchecked NumberFormatException.
		this.value = new BigInteger(trim(value));
	}

	public XsInteger(BigInteger value) {
		// Stores the given BigInteger as is; nothing here checks it.
		this.value = value;
	}

	public XsInteger(int v) {
		this.value = BigInteger.valueOf(v);
	}

	public XmlUberType getUberType() {
		return UT.INTEGER;
	}

	public ExpandedName getTypeName() {
		return NAME;
	}

	public boolean isEqualOrDerived(ExpandedName checkName) {
		// Answers true only for integer and decimal; any other name, int and long included, is
		// false.
		if(checkName.equals(NAME))
			return true;
		else if (checkName.equals(XsDecimal.NAME)) {
			return true;
		}
		return false;
	}

	public boolean isUnknownType() {
		return false;
	}	

	public XmlOperandSum sum(XmlOperandSum rightNumber) throws XmlAtomicValueCastException {
		final XmlUberType leftUt = getUberType();
		final XmlUberType rightUt = rightNumber.getUberType();
		// When the right operand's uber type is, or is a kind of, the integer uber type, its value
		// is read through castAsInteger and added exactly, so the result stays an XsInteger.
		if (rightUt.isA(leftUt)) {
			return new XsInteger(value.add(rightNumber.castAsInteger()));
		}
		// Otherwise this value is converted to the right operand's type, for example decimal, and
		// that number computes the sum.
		return castAs(rightUt,null).castAsNumber().sum(rightNumber);
	} 
	
	public XmlOperandSum divide(int denominator) {
		// A denominator of 1 returns this instance; otherwise BigInteger.divide truncates toward
		// zero (-7/2 gives -3) and throws ArithmeticException for 0.
		if (1 == denominator) {
			return this;
		}
		return new XsInteger(value.divide(BigInteger.valueOf(denominator)));
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.values.XsNumber#add(com.tibco.xml.data.primitive.values.XsNumber)
	 */
	@Override
	public XsNumber add(XsNumber rightNumber) {
        if (rightNumber.isA(getUberType())) {
            try {
				return new XsInteger(value.add(rightNumber.castAsInteger()));
           	} catch (XmlAtomicValueCastException e) {
            	throw new RuntimeWrapException(e);
            }
        }
    	try {
			return castAs(rightNumber.getUberType(),null).castAsNumber().add(rightNumber);
    	} catch (XmlAtomicValueCastException e) {
    	    throw new RuntimeWrapException(e);
    	}
    }

	/**
	 * @see com.tibco.xml.data.primitive.values.XsNumber#subtract(com.tibco.xml.data.primitive.values.XsNumber)
	 */
	@Override
	public XsNumber subtract(XsNumber rightNumber) {
        if (rightNumber.isA(getUberType())) {
            try {
				return new XsInteger(value.subtract(rightNumber.castAsInteger()));
           	} catch (XmlAtomicValueCastException e) {
            	throw new RuntimeWrapException(e);
            }
        }
    	try {
			return castAs(rightNumber.getUberType(),null).castAsNumber().subtract(rightNumber);
    	} catch (XmlAtomicValueCastException e) {
    	    throw new RuntimeWrapException(e);
    	}
	}

	/**
	 * @see com.tibco.xml.data.primitive.values.XsNumber#multiply(com.tibco.xml.data.primitive.values.XsNumber)
	 */
	@Override
	public XsNumber multiply(XsNumber rightNumber) {
        if (rightNumber.isA(getUberType())) {
            try {
				return new XsInteger(value.multiply(rightNumber.castAsInteger()));
           	} catch (XmlAtomicValueCastException e) {
            	throw new RuntimeWrapException(e);
            }
        }
    	try {
			return castAs(rightNumber.getUberType(),null).castAsNumber().multiply(rightNumber);
    	} catch (XmlAtomicValueCastException e) {
    	    throw new RuntimeWrapException(e);
    	}
	}

	/**
	 * @see com.tibco.xml.data.primitive.values.XsNumber#divide(com.tibco.xml.data.primitive.values.XsNumber, int, int)
	 */
	@Override
	public XsNumber divide(XsNumber rightNumber, int scale, int roundingMode) {
        if (rightNumber.isA(getUberType())) {
            try {
				// scale and roundingMode play no part between integers: the quotient truncates, so
				// 7 divided by 2 gives 3.
				return new XsInteger(value.divide(rightNumber.castAsInteger()));
           	} catch (XmlAtomicValueCastException e) {
            	throw new RuntimeWrapException(e);
            }
        }
    	try {
			return castAs(rightNumber.getUberType(),null).castAsNumber().divide(rightNumber, scale, roundingMode);
    	} catch (XmlAtomicValueCastException e) {
    	    throw new RuntimeWrapException(e);
    	}
	}

	/**
	 * @see com.tibco.xml.data.primitive.values.XsNumber#mod(com.tibco.xml.data.primitive.values.XsNumber)
	 */
	@Override
	public XsNumber mod(XsNumber rightNumber) {
        if (rightNumber.isA(getUberType())) {
            try {
				// BigInteger.remainder takes the sign of the dividend, so -7 mod 3 = -1, as
				// XsInt gives. A zero divisor throws ArithmeticException.
				return new XsInteger(value.remainder(rightNumber.castAsInteger()));
           	} catch (XmlAtomicValueCastException e) {
            	throw new RuntimeWrapException(e);
            }
        }
    	try {
			return castAs(rightNumber.getUberType(),null).castAsNumber().mod(rightNumber);
    	} catch (XmlAtomicValueCastException e) {
    	    throw new RuntimeWrapException(e);
    	}
	}

	/**
	 * @see com.tibco.xml.data.primitive.values.XsNumber#negate()
	 */
	@Override
	public XsNumber negate() {
		// BigInteger negation is exact for every value, with no wraparound.
		return new XsInteger(value.negate());
	}

	/** 
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#isNaN()
	 */
	public boolean isNaN() {
        return false;
	}

    @Override
    public String getLegacySerializedForm(SerializationContext context) {
        return value.toString();
    }

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsString()
	 */
	public String castAsString(){
		return value.toString();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsBoolean()
	 */
	@Override
	public boolean castAsBoolean() {
		// Only zero converts to false; any negative or positive value is true.
		if (value.compareTo(BigInteger.ZERO) != 0) {
			return true;
		}
		return false;
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsFloat()
	 */
	@Override
	public float castAsFloat() {
		// Rounds to the nearest float, and values beyond the float range become infinity.
		return value.floatValue();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDouble()
	 */
	@Override
	public double castAsDouble() {
		return value.doubleValue();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDecimal()
	 * Sub-classes must overriding as required.
	 */
	@Override
	public BigDecimal castAsDecimal() {
		return new BigDecimal(value);
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInteger()
	 * Sub-classes must overriding as required.
	 */
	@Override
	public BigInteger castAsInteger() {
		return value;
	}	

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsLong()
	 * Sub-classes must overriding as required.
	 */
	@Override
	public long castAsLong() {
		// Keeps only the low 64 bits, so 2^64 + 5 becomes 5.
		return value.longValue();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInt()
	 * Sub-classes must overriding as required.
	 */
	@Override
	public int castAsInt() {
		// Keeps only the low 32 bits: 2^32 + 7 becomes 7 and 2^31 becomes Integer.MIN_VALUE.
		return value.intValue();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsShort()
	 * Sub-classes must overriding as required.
	 */
	@Override
	public short castAsShort() {
		// Keeps the low 16 bits: 65537 becomes 1.
		return value.shortValue();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsByte()
	 * Sub-classes must overriding as required.
	 */
	@Override
	public byte castAsByte() {
		// Keeps the low 8 bits: 257 becomes 1 and 255 becomes -1.
		return value.byteValue();
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedLong()
	 * Sub-classes must overriding as required.
	 **/
	@Override
	public XsUnsignedLong castAsUnsignedLong(){
		return new XsUnsignedLong(value);
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedInt()
	 * Sub-classes must overriding as required.
	 **/
	@Override
	public XsUnsignedInt castAsUnsignedInt() {
		// The value passes through longValue first, so only its low 64 bits reach XsUnsignedInt.
		return new XsUnsignedInt(value.longValue());
		
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedShort()
	 * Sub-classes must overriding as required.
	 **/
	@Override
	public XsUnsignedShort castAsUnsignedShort() {
		// Passes the low 32 bits as an int.
		return new XsUnsignedShort(value.intValue());
		
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedByte()
	 * Sub-classes must overriding as required.
	 **/
	@Override
	public XsUnsignedByte castAsUnsignedByte() {
		// Passes the low 16 bits as a short, so 70000 arrives as 4464.
		return new XsUnsignedByte(value.shortValue());
		
	}

	public XmlNumber floor() {
		// An integer is already whole, so it is its own floor.
		return this;
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Delegates to BigInteger, whose hash depends only on the numeric value.
		return value.hashCode();
	}
    /**
     * Returns a positive instance of this value. 
     * @return the positive integer.
     */
    public XmlAtomicValue  abs() {
        // Zero and positives return this instance; BigInteger.abs cannot overflow, so the result
        // is never negative.
        if (value.signum() >= 0) {
            return this;
        }
        return new XsInteger(value.abs());
    }
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueSigned#signum()
	 */
	public int signum() {
		return value.signum();
	}
	
}
