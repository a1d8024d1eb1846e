/*
 * Holds an xs:long as a primitive long and implements the numeric operations and casts for it.
 * Arithmetic with another operand of the same uber type stays in long arithmetic. With any other
 * operand, this value is first cast to that operand's uber type and the operation is delegated
 * there, so the other type decides the result. Checked cast exceptions on either path are rethrown
 * as RuntimeWrapException, because these XsNumber operation methods declare no checked exceptions.
 * Text is read through parseLong on the trimmed input and written with Long.toString.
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

public class XsLong extends XsNumber implements XmlAtomicValueSigned {

    /**
     * Fixed at construction; every operation returns this or a new instance and never changes it.
     */
    private final long value;

    /**
     * The largest <code>XsLong</code> value.
     */
    public static final XsLong MAX_VALUE = new XsLong(Long.MAX_VALUE);
    
    /**
     * The smallest <code>XsLong</code> value.
     */
     public static final XsLong MIN_VALUE = new XsLong(Long.MIN_VALUE);
    
    /**
     * Construct an instance of this class with the given value.
     */
    public XsLong(String value) throws XmlAtomicValueCastException {
        try {
        	this.value = parseLong(value);

        } catch (XmlAtomicValueParseException e) {
            // Constructor callers see a cast failure that carries over the parse exception's
            // source, target and cause.
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }
    
    public static long parseLong(String value) throws XmlAtomicValueParseException {
        try {
        	return Long.parseLong(trim(value));
        } catch (NumberFormatException e) {
            // The error reports the input as given, before trimming.
            throw new XmlAtomicValueParseException(value, NAME, e);
        }
    }
	
    public static XsLong compile(String value) throws XmlAtomicValueParseException {
        return new XsLong(parseLong(value));
    }

	/**
	 * Construct an instance of this class with the given value.
	 */
	public XsLong(long value) {
		this.value = value;
	}
	
	/**
	 * Construct an instance of this class with the given value.
	 */
	public XsLong(Long value) {
		this.value = value.longValue();
	}
	
	
    @Override
    public XmlUberType getUberType() {
        return UT.LONG;
    }
    
    @Override
    public ExpandedName getTypeName() {
        return NAME;
    }
    
    @Override
    public boolean isEqualOrDerived(ExpandedName typeName) {
        // An xs:long counts as itself, xs:integer and xs:decimal; no other type name matches.
        if (typeName.equals(NAME)) return true;
        if (typeName.equals(XsInteger.NAME)) return true;
        if (typeName.equals(XsDecimal.NAME)) return true;
        return false;
    } 
    
    /**
     * @return false.
     */
    @Override
    public boolean isUnknownType() {
        return false;
    }
    
    /**
     * @return this. For an integer value, floor is the same as this.
     */
    @Override
    public XmlNumber floor() {
        return this;
    }
    
    @Override
    public XmlOperandSum sum(XmlOperandSum other)throws XmlAtomicValueCastException {
        if (other.isA(getUberType())) {
            // This is plain long addition, so a sum past Long.MAX_VALUE wraps to a negative value
            // rather than being promoted. Otherwise this value is cast to the other operand's
            // type, and that type performs the sum.
            return new XsLong(value + other.castAsLong());
        } else {
            return castAs(other.getUberType(), null).castAsNumber().sum(other);
        }
    }

    
    @Override
    public XmlOperandSum divide(int divisor) {
        if (1 == divisor) {
            return this;
        } else {
            // Integer division truncates toward zero: 7 divided by 2 gives 3 and -7 gives -3. A
            // divisor of 0 throws ArithmeticException.
            return new XsLong(value / divisor);
        }
    }
    
   @Override
   public XsNumber add(XsNumber other) {
	
		if(other.isA(getUberType())){
		
			try {
				return new XsLong(value + other.castAsLong());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try {
				return castAs(other.getUberType(), null).castAsNumber().add(other);
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}

	}
   
   @Override
   public XsNumber subtract(XsNumber other) {
		if(other.isA(getUberType())){
		
			try {
				return new XsLong(value - other.castAsLong());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try {
				return castAs(other.getUberType(), null).castAsNumber().subtract(other);
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
	}
   
   @Override
   public XsNumber multiply(XsNumber other) {
		if(other.isA(getUberType())){
		
			try {
				return new XsLong(value * other.castAsLong());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try {
				return castAs(other.getUberType(), null).castAsNumber().multiply(other);
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}	
	}
   
   @Override
   public XsNumber divide(XsNumber other, int precision, int rounding) {
		if(other.isA(getUberType())){
		
			try {
				// On the long path, precision and rounding are ignored and the quotient truncates,
				// so 7 / 2 gives 3, and a zero divisor throws ArithmeticException. Only the
				// delegated path passes precision and rounding on.
				return new XsLong(value / other.castAsLong());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try {
				return castAs(other.getUberType(), null).castAsNumber().divide(other, precision, rounding);
				

			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
	}
   
   @Override
   public XsNumber mod(XsNumber other) {
		if(other.isA(getUberType())){
		
			try {
				// Java's remainder takes the sign of this value: -7 mod 3 gives -1, and 7 mod -3
				// gives 1. A zero divisor throws ArithmeticException.
				return new XsLong(value % other.castAsLong());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try {
				return castAs(other.getUberType(), null).castAsNumber().mod(other);
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
	}
   
   @Override
   public XsNumber negate() {
	   // Long.MIN_VALUE has no positive counterpart, so negating it yields Long.MIN_VALUE again.
	   return new XsLong(-value);
   }

    @Override
    public boolean isNaN() {
        return false;
    }
    
	@Override
	public String getLegacySerializedForm(SerializationContext sc) {
        return Long.toString(value);
    }
	
	@Override
	public String castAsString() {
		return Long.toString(value);
	}

    @Override
    public float castAsFloat() {
    	// Widening to float keeps about 24 significant bits, so 16777217 (2^24 + 1) becomes
    	// 16777216.
    	return value;
    }

    @Override
    public double castAsDouble() {
    	return value;
    }

    @Override
    public boolean castAsBoolean() {
        return value != 0L;
    }
    
    @Override
    public BigDecimal castAsDecimal() {
    	return BigDecimal.valueOf(value);
    }
    
    @Override
    public BigInteger castAsInteger() {
    	return BigInteger.valueOf(value);
    }
    
    @Override
    public long castAsLong() {
    	return value;
    }
    
    @Override
    public int castAsInt() {
        // Narrowing keeps the low 32 bits, so 4294967297 (2^32 + 1) becomes 1. The short and byte
        // casts below likewise keep 16 and 8 bits.
        return (int) value;
    }

    @Override
    public short castAsShort() {
        return (short) value;
    }
    
    @Override
    public byte castAsByte() {
        return (byte) value;
    }

	@Override
	public XsUnsignedLong castAsUnsignedLong() {
		return new XsUnsignedLong(value);
	}
		
	@Override
	public XsUnsignedInt castAsUnsignedInt() {
		return new XsUnsignedInt(value);
	}

	@Override
	public XsUnsignedShort castAsUnsignedShort() {
		// The long is narrowed to int here, and to short in the next method, before construction,
		// so only the low bits reach each constructor.
		return new XsUnsignedShort((int) value);
	}
	
	@Override
	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte((short) value);
	}
	
    @Override
    public int hashCode() {
    	return XsLong.hashLong(value);
    }
    
    /**
     * Hashes the magnitude and then restores the sign: the high 32 bits times 31, plus the low 32
     * bits, truncated to int. For 4294967299 (2^32 + 3) that is 31 * 1 + 3 = 34, and -4294967299
     * hashes to -34.
     */
    private static int hashLong(long bignumber) {
        boolean neg = false;
        long small = bignumber;
        if (small < 0) {
            neg = true;
            small = -bignumber;
        }
        int result = (int) (31 * ((int)(small >> 32)) + (small & 0xffffffffL));
        if (neg) {
            result = -result;
        }
        return result;
    }
    
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "long");

	@Override
	public XmlAtomicValue abs() {
		// Long.MIN_VALUE stays negative after negation, as in negate.
		if (value >= 0) return this;
		return new XsLong(-value);
	}

	@Override
	public int signum() {
		if (value > 0) return 1;
		if (value < 0) return -1;
		return 0;
	}
}
