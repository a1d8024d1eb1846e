/*
 * Wraps a single immutable long as the XML Schema long value and supplies its parsing, arithmetic,
 * casts and hashing. Text enters through compile or the String constructor, and both go through
 * parseLong. An arithmetic method keeps the result a long only when the other operand reports the
 * long uber type. Otherwise it converts this value to the operand's type and hands the operation
 * to that type, so that type decides the result. Checked cast failures inside add, subtract,
 * multiply, divide and mod are rethrown unchecked in a RuntimeWrapException.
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
 * XmlAtomicValue xs:long.
 * 
 */
public class XsLong extends XsNumber implements XmlAtomicValueSigned {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "long");

	public static final XsLong MAX_VALUE = new XsLong(Long.MAX_VALUE);
	public static final XsLong MIN_VALUE = new XsLong(Long.MIN_VALUE);

	private final long value;

	/**
	 * Reports a bad string as a cast failure rather than a parse failure, keeping the source,
	 * target and cause of the parse error.
	 */
	public XsLong(String value) throws XmlAtomicValueCastException {
		try {
			this.value = parseLong(value);
		} catch (XmlAtomicValueParseException e) {
			throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
		}
	}

	/**
	 * Parse a long.
	 *
	 * @param value Long as string.
	 * @return parsed XmlAtomicValue.
	 * @throws XmlAtomicValueParseException if errors occur parsing the input.
	 */
	public static long parseLong(String value) throws XmlAtomicValueParseException {
		try {
			// Long.parseLong accepts an optional leading sign followed by decimal digits only. An
			// empty string, a fraction such as "1.5", or a value past the long range such as
			// "9223372036854775808" throws NumberFormatException, which becomes a parse error
			// naming xs:long.
			return Long.parseLong(trim(value));
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(value, NAME, e);
		}
	}

	/**
	 * Compile a long.
	 *
	 * @param value to parse.
	 * @return parsed XmlAtomicValue.
	 * @throws XmlAtomicValueParseException if errors occur parsing the input.
	 */
	public static XsLong compile(String value) throws XmlAtomicValueParseException {
		return new XsLong(parseLong(value));
	}

	/**
	 * Create an XmlAtomicValue xs:long.
	 * 
	 * @param value as long.
	 */
	public XsLong(long value) {
		this.value = value;
	}

	/**
	 * Create an XmlAtomicValue xs:long.
	 * 
	 * @param value as Long object.
	 */
	public XsLong(Long value) {
		this.value = value.longValue();
	}

	public XmlUberType getUberType() {
		return UT.LONG;
	}
	public ExpandedName getTypeName() {
		return NAME;
	}
	/**
	 * Answers true for xs:long and for the two names checked here as its ancestors, xs:integer and
	 * xs:decimal; any other name gives false.
	 */
	public boolean isEqualOrDerived(ExpandedName type0) {

		if (type0.equals(NAME)) {
			return true;
		}
		if (type0.equals(XsInteger.NAME)) {
			return true;
		}
		if (type0.equals(XsDecimal.NAME)) {
			return true;
		}
		return false;
	}

	public boolean isUnknownType() {
		return false;
	}
	/**
	 * A long has no fractional part, so its floor is the value itself.
	 */
	public XmlNumber floor() {
		return this;
	}
	public XmlOperandSum sum(XmlOperandSum y) throws XmlAtomicValueCastException {
		// When both sides are longs, the plain long sum is kept. For any other operand type, this
		// value is first cast to that type and the sum is redone there.
		if (y.isA(getUberType())) {
			return new XsLong(value + y.castAsLong());
		} else {
			return castAs(y.getUberType(), null).castAsNumber().sum(y);
		}
	}
	public XmlOperandSum divide(int y) {
		if (1 == y) {
			return this;
		}
		// Java integer division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3; a
		// zero divisor throws ArithmeticException.
		return new XsLong(value / y);
	}

	@Override
	public XsNumber add(XsNumber x) {
		XsNumber res;
		if (x.isA(getUberType())) {
			try {
				res = new XsLong(value + x.castAsLong());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		} else {
			try {
				res = castAs(x.getUberType(), null).castAsNumber().add(x);
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		return res;
	}

	@Override
	public XsNumber subtract(XsNumber x) {
		XsNumber res;
		if (x.isA(getUberType())) {
			try {
				res = new XsLong(value - x.castAsLong());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		} else {
			try {
				res = castAs(x.getUberType(), null).castAsNumber().subtract(x);
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		return res;
	}

	@Override
	public XsNumber multiply(XsNumber x) {
		XsNumber res;
		if (x.isA(getUberType())) {
			try {
				res = new XsLong(value * x.castAsLong());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		} else {
			try {
				res = castAs(x.getUberType(), null).castAsNumber().multiply(x);
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		return res;
	}

	@Override
	public XsNumber divide(XsNumber x, int scale, int roundingMode) {
		XsNumber res;
		if (x.isA(getUberType())) {
			try {
				// The quotient is a decimal to scale and roundingMode: 7 / 2 gives 3.5, and a zero
				// divisor throws ArithmeticException.
				res = new XsDecimal(castAsDecimal().divide(x.castAsDecimal(), scale, roundingMode));
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		} else {
			try {
				res = castAs(x.getUberType(), null).castAsNumber().divide(x, scale, roundingMode);
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		return res;

	}

	@Override
	public XsNumber mod(XsNumber x) {
		XsNumber res;
		if (x.isA(getUberType())) {
			try {
				// Java's remainder takes the sign of the dividend, so -7 % 3 gives -1 and 7 % -3
				// gives 1; a zero divisor throws ArithmeticException.
				res = new XsLong(value % x.castAsLong());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		} else {
			try {
				res = castAs(x.getUberType(), null).castAsNumber().mod(x);
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		return res;
	}

	@Override
	public XsNumber negate() {
		return new XsLong(-value);
	}

	public boolean isNaN() {
		return false;
	}

	public String castAsString() {
		return Long.toString(value);
	}

	public boolean castAsBoolean() {
		// Zero is false, and every other value, negative ones included, is true.
		return value != 0;
	}

	public BigDecimal castAsDecimal() {
		return BigDecimal.valueOf(value);
	}

	public BigInteger castAsInteger() {
		return BigInteger.valueOf(value);
	}

	public long castAsLong() {
		return value;
	}

	public int castAsInt() {
		// Narrowing keeps only the low 32 bits, so 4294967297 (2^32 + 1) casts to 1. castAsShort
		// and castAsByte keep the low 16 and 8 bits in the same way.
		return (int) value;
	}

	public short castAsShort() {
		return (short) value;
	}

	public float castAsFloat() {
		// The conversion from long to float may round: 16777217 (2^24 + 1) becomes 16777216.0.
		return value;
	}

	public double castAsDouble() {
		return value;
	}

	public byte castAsByte() {
		return (byte) value;
	}

	public XsUnsignedLong castAsUnsignedLong() {
		return new XsUnsignedLong(value);
	}

	public XsUnsignedInt castAsUnsignedInt() {
		return new XsUnsignedInt(value);
	}

	public XsUnsignedShort castAsUnsignedShort() {
		return new XsUnsignedShort((int) value);
	}

	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte((short) value);
	}

	public String getLegacySerializedForm(SerializationContext sc) {
		return Long.toString(value);
	}

	public int hashCode() {
		return hashLong(value);
	}

	/*
	 * Hashes the magnitude from its high and low words and restores the sign.
	 */
	private static int hashLong(long value) {
		int sign = 0;
		int result;

		if (value < 0) {
			sign = 1;
			value = -value;
		}
		// The high 32 bits are weighted by 31, added to the low 32 bits, and the sum is cut to an
		// int. For example, 5 hashes to 5, -5 hashes to -5, and 2^32 + 3 hashes to 31 + 3 = 34.
		result = (int) (31 * (int) (value >> 32) + (value & 0xffffffffL));
		if (sign != 0) {
			result = -result;
		}

		return result;
	}

	/**
	 * Returns a XsLong whose value is {@code (this < 0 ? -this : this)}.
	 */
	public XmlAtomicValue abs() {
		// A non-negative value returns this same instance; a negative one gets a new instance
		// holding the negation.
		return value >= 0 ? this : new XsLong(-value);
	}

	/**
	 * Returns: -1, 0 or 1 depending on whether the value is negative, zero or positive, respectively
	 *
	 * @see BigDecimal#signum()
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
