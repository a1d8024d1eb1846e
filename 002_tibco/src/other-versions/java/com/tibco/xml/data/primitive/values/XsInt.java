/*
 * Represents an xsd:int as an immutable Java int and implements arithmetic and casts on it. Each
 * binary operation checks whether the right operand has the int uber type; if so it uses plain int
 * arithmetic, otherwise it casts this value to the right operand's uber type and hands the
 * operation to that number, so mixed operations take the right operand's type. Checked cast
 * failures inside the XsNumber operations are rethrown wrapped in RuntimeWrapException, while sum
 * lets them propagate.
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
 * A value of type xsd:int.
 */
public class XsInt extends XsNumber implements XmlAtomicValueSigned {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "int");
        
	/**
	 * Shared instances of common values, including the int range limits that truncate compares
	 * against.
	 */
	public static final XsInt ONE = new XsInt(+1);
	public static final XsInt ZERO = new XsInt(0);
	public static final XsInt MINUS_ONE = new XsInt(-1);
	public static final XsInt MAX_VALUE = new XsInt(Integer.MAX_VALUE);
	public static final XsInt MIN_VALUE = new XsInt(Integer.MIN_VALUE);
    
	/**
	 * Fixed at construction, so instances can be shared the way the constants are.
	 */
	final private int value;
	
	/**
     * Constructor.
     * @param value
     */
    public XsInt(int value) {
		this.value = value;
    }
    /**
     * Constructor.
     * @param value must be non-null
     */
    public XsInt(Integer value) {
    	this.value = value.intValue();
    }

	public static int parseInt(String s) throws XmlAtomicValueParseException {
		try 	{
			// The input is passed through trim before Integer.parseInt, so text outside the int
			// range, such as "2147483648", fails with NumberFormatException and is reported as a
			// parse exception for this type.
			return Integer.parseInt(trim(s));
		}
		catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(s, NAME, e);
		}
	}
    
    public static XsInt compile(String s) throws XmlAtomicValueParseException {
        return new XsInt(parseInt(s));
    }

    public XmlUberType getUberType() {
        return UT.INT;
    }
    
	public ExpandedName getTypeName() {
        return NAME;
    }

	public boolean isEqualOrDerived(ExpandedName checkName) {
        // Answers true for int, long, integer and decimal, and false for any other name.
        if(checkName.equals(NAME))
            return true;
        else if (checkName.equals(XsLong.NAME))
            return true;
        else if (checkName.equals(XsInteger.NAME))
            return true;
        else if (checkName.equals(XsDecimal.NAME))
            return true;
        return false;
    }
	
    public boolean isUnknownType() {
		return false;
	}
    
    public XmlNumber floor() {
		// An int has no fractional part, so it is its own floor.
		return this;
	}
    
    public XmlOperandSum sum(XmlOperandSum rightNumber) throws XmlAtomicValueCastException {
    	if (rightNumber.isA(getUberType())) {
    		// Plain int addition wraps on overflow: MAX_VALUE + 1 gives MIN_VALUE.
    		return new XsInt(value + rightNumber.castAsInt());
    	}
		// The right operand's type decides the result type: this value is cast to it and the sum
		// is computed from that side.
		return castAs(rightNumber.getUberType(),null).castAsNumber().sum(rightNumber);
    }
    
    public XmlOperandSum divide(int denominator) {
    	// Dividing by 1 returns this instance; other denominators use Java integer division, which
    	// truncates toward zero (7/2 = 3, -7/2 = -3) and throws ArithmeticException for 0.
    	if (1 == denominator) {
    		return this;
    	}
    	return new XsInt(value / denominator);
    }

	/**
	 * @see com.tibco.xml.data.primitive.values.XsNumber#add(com.tibco.xml.data.primitive.values.XsNumber)
	 */
	@Override
	public XsNumber add(XsNumber rightNumber) {
        if (rightNumber.isA(getUberType())) {
            try {
				return new XsInt(value + rightNumber.castAsInt());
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
				return new XsInt(value - rightNumber.castAsInt());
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
				return new XsInt(value * rightNumber.castAsInt());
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
				// Between two ints scale and roundingMode are ignored and the quotient truncates,
				// so 7 divided by 2 gives 3 rather than 3.5; a zero divisor throws
				// ArithmeticException.
				return new XsInt(value / rightNumber.castAsInt());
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
				// Java % takes the sign of the dividend: -7 mod 3 gives -1 and 7 mod -3 gives 1.
				return new XsInt(value % rightNumber.castAsInt());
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
		// Java int negation wraps, so MIN_VALUE negates to itself; every other value flips sign
		// exactly.
		return new XsInt(-value);
	}

	public boolean isNaN() {
        return false;
	}

    @Override
    public String getLegacySerializedForm(SerializationContext context) {
        return Integer.toString(value);
    }

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsString()
	 */
	public String castAsString() {
        return Integer.toString(value);
    }

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsBoolean()
	 */
	@Override
	public boolean castAsBoolean() {
		// Zero is false and any other value, negatives included, is true.
		return (0 != value);
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsFloat()
	 */  
	@Override
	public float castAsFloat() {
		// A float carries 24 bits of precision, so large ints round: 16777217 becomes 16777216.0.
		return ((float) value);
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDouble()
	 */  
	@Override
	public double castAsDouble() {
		return ((double) value);
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDecimal()
	 * Sub-classes must overriding as required.
	 */  
	@Override
	public BigDecimal castAsDecimal() {
		// Widening to long keeps the exact value in the BigDecimal.
		return BigDecimal.valueOf((long)value);
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInteger()
	 * Sub-classes must overriding as required.
	 */  
	@Override
	public BigInteger castAsInteger() {
		return BigInteger.valueOf((long)value);
	}	
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsLong()
	 * Sub-classes must overriding as required.
	 */  
	@Override
	public long castAsLong() {
		return ((long) value);
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInt()
	 * Sub-classes must overriding as required.
	 */
	@Override
	public int castAsInt() {
		return value;
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsShort()
	 * Sub-classes must overriding as required.
	 */  
	@Override
	public short castAsShort() {
		// Narrowing keeps the low 16 bits, so 70000 becomes 4464 and 40000 becomes -25536.
		return ((short) value);
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsByte()
	 * Sub-classes must overriding as required.
	 */  
	@Override
	public byte castAsByte() {
		// Keeps the low 8 bits: 300 becomes 44 and 200 becomes -56.
		return ((byte) value);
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
		return new XsUnsignedInt(value);
		
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedShort()
	 * Sub-classes must overriding as required.
	 **/
	@Override
	public XsUnsignedShort castAsUnsignedShort() {
 		return new XsUnsignedShort(value);
		
	}
	
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedByte()
	 * Sub-classes must overriding as required.
	 **/
	 @Override
	 public XsUnsignedByte castAsUnsignedByte() {
		// The value is narrowed to short before construction, so 70000 arrives as 4464.
		return new XsUnsignedByte((short)value);
		
	}

	/** 
     * Truncates the XmlNumber to an int, clamping values outside the int range.
     * 
     * @param v number to be truncated
     * @return int - truncated number
     */
    public static int truncate(final XsNumber v) {
    	// Clamps using XsNumber ordering before casting: 3000000000 returns Integer.MAX_VALUE and
    	// -3000000000 returns Integer.MIN_VALUE; only in-range values reach castAsInt, whose own
    	// conversion decides the result.
    	if (v.compareTo(MAX_VALUE) > 0) {
    		return Integer.MAX_VALUE;
    	}
    	if (v.compareTo(MIN_VALUE) < 0) {
    		return Integer.MIN_VALUE;
    	}
    	try {
			return v.castAsInt();
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeWrapException(e);
		}
    }

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Uses the int itself, so equal ints hash alike.
		return value;
	}

    /**
     * Returns a positive instance of this value.
     * @return a positive value.
     */
    public XmlAtomicValue abs() {
        // Non-negative values return this instance; negatives go through the same wrapping
        // negation as negate.
        if (value >= 0) {
            return this;
        }
        return new XsInt(-value);
    }
	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValueSigned#signum()
	 */
	public int signum() {
		if (value > 0) {
			return 1;
		}
		if (value < 0) {
			return -1;
		}
		return 0;
	}
}
