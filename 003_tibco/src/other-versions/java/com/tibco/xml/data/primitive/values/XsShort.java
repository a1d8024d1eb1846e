/*
 * Wraps a single xs:short in a Java short and supplies parsing, type checks, arithmetic and casts
 * for it. Text enters through the String constructor or compile, and both go through parseShort.
 * Arithmetic with another short-typed operand is done in int and returned as an XsInt, so results
 * beyond the short range are kept. With any other operand, this value is first cast to the other's
 * uber type and the operation is handed to that number.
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

public class XsShort extends XsNumber implements XmlAtomicValueSigned {
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "short");
	public static final XsShort MAX_VALUE = new XsShort(Short.MAX_VALUE);
	public static final XsShort MIN_VALUE = new XsShort(Short.MIN_VALUE);

	private final short value;

    /**
     * A parse failure is rethrown as a cast exception built from the parse exception's source,
     * target and cause, so callers of this constructor only ever see the cast exception type.
     */
    public XsShort(String value) throws XmlAtomicValueCastException {
        try {
        	this.value = parseShort(value);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

	/**
	 * Parses a short.
	 * 
	 * @param value
	 * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
	 */
	public static short parseShort(String value) throws XmlAtomicValueParseException {
		try {
			// Short.parseShort accepts an optional sign and rejects text outside -32768..32767, so
			// "40000" becomes a parse exception naming this type rather than wrapping around.
			return Short.parseShort(trim(value));
		} catch (NumberFormatException nfe) {
			throw new XmlAtomicValueParseException(value, NAME);
		}
	}

	public static XsShort compile(String value) throws XmlAtomicValueParseException {
		return new XsShort(parseShort(value));
	}

	public XsShort(short value) {
		this.value = value;
	}

	public XsShort(Short value) {
		this.value = value.shortValue();
	}

	@Override
	public XmlUberType getUberType() {
		return UT.SHORT;
	}

	public ExpandedName getTypeName() {
    	return NAME;
	}

	public boolean isEqualOrDerived(ExpandedName otherType) {
		// Accepts the type's own name and each type it derives from in XML Schema: int, long,
		// integer and decimal. Any other name, byte included, gives false.
		if (otherType.equals(NAME)) {
			return true;
		}
		if (otherType.equals(XsInt.NAME)) {
			return true;
		}
		if (otherType.equals(XsLong.NAME)) {
			return true;
		}
		if (otherType.equals(XsInteger.NAME)) {
			return true;
		}
		if (otherType.equals(XsDecimal.NAME)) {
			return true;
		}
		return false;
	}

	public  boolean isUnknownType() {
		return false; // This class is always used for known types
	}

	/**
	 * A short has no fraction, so floor is the value itself.
	 */
	public XmlNumber floor() {
		return this;
	}

	public XmlOperandSum sum(XmlOperandSum other) throws XmlAtomicValueCastException {
		if (other.isA(getUberType())) {
			// Both operands are promoted to int before adding, so 32767 + 1 gives an XsInt of
			// 32768 instead of overflowing.
			return new XsInt(value + other.castAsShort());
        }
        // For an operand of another type, this value is cast to that operand's uber type and the
        // operand's own sum does the work.
        return castAs(other.getUberType(), null).castAsNumber().sum(other);
	}

	public XmlOperandSum divide(int i) {
		if (1 == i) {
			return this;
		}
		// Integer division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3; a divisor
		// of 0 throws ArithmeticException.
		return new XsShort((short)(value / i));
	}

	// Number Arithmetics

	public XsNumber add(XsNumber other) {
		if (other.isA(getUberType())) {
			try {
				return new XsInt(value + other.castAsShort());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
        }
        try {
			return castAs(other.getUberType(), null).castAsNumber().add(other);
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeWrapException(e);
		}
	}
	public XsNumber subtract(XsNumber other) {
		if (other.isA(getUberType())) {
			try {
				return new XsInt(value - other.castAsShort());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
        }
        try {
			return castAs(other.getUberType(), null).castAsNumber().subtract(other);
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeWrapException(e);
		}
	}
	public XsNumber multiply(XsNumber other) {
		if (other.isA(getUberType())) {
			try {
				return new XsInt(value * other.castAsShort());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
        }
        try {
			return castAs(other.getUberType(), null).castAsNumber().multiply(other);
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeWrapException(e);
		}
	}
	public XsNumber divide(XsNumber other, int scale, int roundingMode) {
		if (other.isA(getUberType())) {
			try {
				// The scale and rounding mode are ignored on this path, and the quotient is
				// truncated int division, so 7 / 2 gives 3.
				return new XsInt(value / other.castAsShort());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
        }
        try {
			return castAs(other.getUberType(), null).castAsNumber().divide(other, scale, roundingMode);
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeWrapException(e);
		}
	}
	public XsNumber mod(XsNumber other) {
		if (other.isA(getUberType())) {
			try {
				// The remainder takes the sign of the dividend, so -7 mod 3 gives -1 and 7 mod -3
				// gives 1.
				return new XsInt(value % other.castAsShort());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
        }
        try {
			return castAs(other.getUberType(), null).castAsNumber().mod(other);
		} catch (XmlAtomicValueCastException e) {
			throw new RuntimeWrapException(e);
		}
	}

	
	public XsNumber negate() {
		// Widened to int, since negating the smallest short overflows a short
		return new XsInt(-value);
	}

	public boolean isNaN() {
		return false;
	}

	public String getLegacySerializedForm(SerializationContext serializationContext) {
    	return Short.toString(value);
	}
	public String castAsString() {
		return Short.toString(value);
	}
	public boolean castAsBoolean() {
		if (value == 0)
			return false;
		return true;
	}
	
	public float castAsFloat() {
    	return value;
	}
	public double castAsDouble() {
		return value;
	}
	public BigDecimal castAsDecimal() {
		return BigDecimal.valueOf(value);
	}
	@Override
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
		return value;
	}
	public byte castAsByte() {
		// Narrowing keeps only the low eight bits, so 300 becomes 44 and 128 becomes -128.
		return (byte)value;
	}
	public XsUnsignedLong castAsUnsignedLong() {
		return new XsUnsignedLong(value);
	}
	public XsUnsignedInt castAsUnsignedInt() {
		return new XsUnsignedInt(value);
	}
	public XsUnsignedShort castAsUnsignedShort() {
		return new XsUnsignedShort(value);
	}
	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte(value);
	}
	
	@Override
	public int hashCode() {
		// The short value itself serves as the hash, so equal values hash alike.
		return value;
	}

	public XmlAtomicValue abs() {
		// A non-negative value returns this same object. A negative one is negated in int and
		// returned as an XsInt, so -32768 gives 32768.
		if (value >= 0) {
			return this;
		}
		return new XsInt(-value);
	}
	public int signum() {
		if (value > 0)
			return 1;
		if (value < 0)
			return -1;
		return 0;
	}
}
