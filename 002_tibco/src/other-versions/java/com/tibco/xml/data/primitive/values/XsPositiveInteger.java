/*
 * Holds an XML Schema positiveInteger as an immutable BigInteger that every constructor checks to
 * be greater than zero. A literal is trimmed, parsed as a BigInteger, then checked for sign.
 * Arithmetic with another positive integer works directly on the BigInteger. Results that can
 * reach zero or below (subtraction, division, modulus, negation) come back as
 * XsNonPositiveInteger. With an operand of any other type, this value is first cast to that
 * operand's type and the operation is delegated there.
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

public class XsPositiveInteger extends XsNumber implements XmlAtomicValueSigned {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","positiveInteger");

	/**
	 * Shared instance for the value 1.
	 */
	public static final XsPositiveInteger ONE = new XsPositiveInteger(BigInteger.ONE);

	/**
	 * Always greater than zero, because every constructor passes it through requirePositive.
	 */
	private final BigInteger value;

	/**
	 * Example: " +42 " trims to "42" and yields 42. "abc" fails BigInteger parsing and is rethrown
	 * here. "0" or "-3" fail requirePositive, and that exception passes through unchanged,
	 * carrying the "must be greater than zero" cause.
	 */
	public static BigInteger parsePositiveInteger(final String lit) throws XmlAtomicValueParseException {
		try {
			return requirePositive(new BigInteger(trim(lit)));
		} catch (NumberFormatException nfe) {
			throw new XmlAtomicValueParseException(lit, NAME);
		}
	}

	public static XsPositiveInteger compile(final String lit) throws XmlAtomicValueParseException {
		return new XsPositiveInteger(parsePositiveInteger(lit));
	}

	/**
	 * Wraps the checked parse exception in an unchecked NumberFormatException, so new
	 * XsPositiveInteger(BigInteger.ZERO) throws.
	 */
	public XsPositiveInteger(final BigInteger v) throws NumberFormatException {
		try {
			this.value = requirePositive(v);
		} catch (XmlAtomicValueParseException unlikely) {
			throw new NumberFormatException(unlikely.getMessage());
		}
	}

	
	public XsPositiveInteger(final int v) throws NumberFormatException {
		try {
			this.value = requirePositive(BigInteger.valueOf(v));
		} catch (XmlAtomicValueParseException unlikely) {
			throw new NumberFormatException(unlikely.getMessage());
		}
	}

	/**
	 * Accepts only a signum of 1; zero and negative values are rejected.
	 */
	private static BigInteger requirePositive(final BigInteger v) throws XmlAtomicValueParseException {
		if (v.signum() > 0) {
			return v;
		}
		throw new XmlAtomicValueParseException(v.toString(), NAME, new Exception("must be greater than zero"));
	}

	/**
	 * Picks the result type by sign. Example: 3 - 5 = -2 and 5 - 5 = 0 both give
	 * XsNonPositiveInteger, while 5 - 3 = 2 stays positive.
	 */
	private static XsNumber integerResult(final BigInteger r) {
		if (r.signum() > 0) {
			return new XsPositiveInteger(r);
		}
		return new XsNonPositiveInteger(r);
	}

	public XmlUberType getUberType() {
		return UT.POSITIVE_INTEGER;
	}

	public ExpandedName getTypeName() {
		return NAME;
	}


	/**
	 * Matches this type and the three ancestor names checked below; any other name, including the
	 * type's own subtypes, returns false.
	 */
	public boolean isEqualOrDerived(ExpandedName typeName) {
		if (typeName.equals(NAME)) {
			return true;
		}
		if (typeName.equals(XsNonNegativeInteger.NAME)) {
		  return true;
		}
		if (typeName.equals(XsInteger.NAME)) {
		  return true;
		}
		if (typeName.equals(XsDecimal.NAME)) {
		  return true;
		}
		return false;
	}

	public boolean isUnknownType() { return false; }

	/**
	 * An integer is already its own floor.
	 */
	public XmlNumber floor() {
		return this;
	}

	public XmlOperandSum sum(final XmlOperandSum rhs) throws XmlAtomicValueCastException {
		// The sum of two positive values is positive, so the constructor check cannot fail here.
		if (rhs.isA(getUberType())) {
			return new XsPositiveInteger(value.add(rhs.castAsInteger()));
		}
		return (castAs(rhs.getUberType(),null)).castAsNumber().sum(rhs);
	}
	/**
	 * BigInteger division truncates toward zero. Example: 7 / 2 gives 3, but 1 / 2 gives 0, which
	 * becomes an XsNonPositiveInteger. A divisor of 0 throws ArithmeticException.
	 */
	public XmlOperandSum divide(final int rhs) {
		if (1 == rhs) {
			return this;
		}
		return integerResult(value.divide(BigInteger.valueOf(rhs)));
	}

	public XsNumber add(final XsNumber rhs) {
		if (rhs.isA(getUberType())) {
			try {
				return new XsPositiveInteger(value.add(rhs.castAsInteger()));
			} catch (XmlAtomicValueCastException unexpected) {
				// Checked cast failures are rethrown unchecked, because the XsNumber arithmetic
				// signatures declare none.
				throw new RuntimeWrapException(unexpected);
			}
		}
		try {
			return castAs(rhs.getUberType(),null).castAsNumber().add(rhs);
		} catch (XmlAtomicValueCastException unexpected) {
			throw new RuntimeWrapException(unexpected);
		}		
	}

	public XsNumber subtract(final XsNumber rhs) {
		if (rhs.isA(getUberType())) {
			try {
				// Subtraction can reach zero or below, so the result type is chosen by sign.
				return integerResult(value.subtract(rhs.castAsInteger()));
			} catch (XmlAtomicValueCastException unexpected) {
				throw new RuntimeWrapException(unexpected);
			}
		}
		try {
			return castAs(rhs.getUberType(),null).castAsNumber().subtract(rhs);
		} catch (XmlAtomicValueCastException unexpected) {
			throw new RuntimeWrapException(unexpected);
		}		
	}

	public XsNumber multiply(final XsNumber rhs) {
		if (rhs.isA(getUberType())) {
			try {
				return new XsPositiveInteger(value.multiply(rhs.castAsInteger()));
			} catch (XmlAtomicValueCastException unexpected) {
				throw new RuntimeWrapException(unexpected);
			}
		}
		try {
			return castAs(rhs.getUberType(),null).castAsNumber().multiply(rhs);
		} catch (XmlAtomicValueCastException unexpected) {
			throw new RuntimeWrapException(unexpected);
		}		
	}

	/**
	 * On the same-type path, scale and roundingMode take no part. Division truncates, so 2 / 3
	 * gives 0, an XsNonPositiveInteger.
	 */
	public XsNumber divide(final XsNumber rhs, int scale, int roundingMode) {
		if (rhs.isA(getUberType())) {
			try {
				return integerResult(value.divide(rhs.castAsInteger()));
			} catch (XmlAtomicValueCastException unexpected) {
				throw new RuntimeWrapException(unexpected);
			}
		}
		try {
			return castAs(rhs.getUberType(),null).castAsNumber().divide(rhs, scale, roundingMode);
		} catch (XmlAtomicValueCastException unexpected) {
			throw new RuntimeWrapException(unexpected);
		}		
	}

	public XsNumber mod(final XsNumber rhs) {
		if (rhs.isA(getUberType())) {
			try {
				// BigInteger.mod is never negative. Example: 7 mod 3 gives 1, while 6 mod 3 gives
				// 0, an XsNonPositiveInteger.
				return integerResult(value.mod(rhs.castAsInteger()));
			} catch (XmlAtomicValueCastException unexpected) {
				throw new RuntimeWrapException(unexpected);
			}
		}
		try {
			return castAs(rhs.getUberType(),null).castAsNumber().mod(rhs);
		} catch (XmlAtomicValueCastException unexpected) {
			throw new RuntimeWrapException(unexpected);
		}		
	}

	public XsNumber negate() {
		// The value is positive, so its negation is always negative.
		return new XsNonPositiveInteger(value.negate());
	}

	public boolean isNaN() {
		return false;
	}

	public String getLegacySerializedForm(final SerializationContext context) {
		return value.toString();
	}

	public String getSerializedForm(SerializationContext context) { return value.toString(); }

	public String castAsString() {
		return value.toString();
	}

	public boolean castAsBoolean() {
		// Given the positive invariant, this always returns true.
		if (value.compareTo(BigInteger.ZERO) != 0) {
			return true;
		}
		return false;
	}

	public float castAsFloat() {
		return value.floatValue();
	}

	public double castAsDouble() {
		return value.doubleValue();
	}

	public BigDecimal castAsDecimal() {
		return new BigDecimal(value.toString());
	}

	public BigInteger castAsInteger() {
		return value;
	}

	public long castAsLong() {
		// BigInteger narrowing keeps only the low-order bits. Example: 2^32 + 1 gives an int of 1.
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
		return new XsUnsignedInt(value.longValue());
	}

	public XsUnsignedShort castAsUnsignedShort() {
		return new XsUnsignedShort(value.intValue());
	}

	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte(value.shortValue());
	}

	public int hashCode() {
		return value.hashCode();
	}
    
    /**
     * The value is always positive, so this returns the same instance.
     */
    public XmlAtomicValue abs() {
        if (value.signum() > 0) {
            return this;
        }
        throw new RuntimeException();
    }
    
    /**
     * Always 1, given the invariant on value.
     */
    public int signum() {
        return value.signum();
    }
}
