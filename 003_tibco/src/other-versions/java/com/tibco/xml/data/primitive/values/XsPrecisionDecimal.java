package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Holds a BigDecimal with a scale field. Arithmetic with another value of the decimal uber type
 * stays exact in BigDecimal. Any other operand type makes this value be cast to that type first.
 */
public class XsPrecisionDecimal extends XsNumber {
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "precisionDecimal");

    private final BigDecimal value;
    // the scale of the value or Integer.MIN_VALUE for NaN, or -2 for plus or minus infinity
    private final int scale;
    
	/**
	 * Construct a precisionDecimal from a <code>double</code>.
	 * 
	 * @param d
	 *            the number which is to be this precisionDecimal.
	 */
	public XsPrecisionDecimal(double d) {
		// Infinity and NaN have no BigDecimal form. The scale marks them, and value only keeps the
		// sign (1 or -1) or 0.
		if (Double.isInfinite(d)) {
			this.scale = -2;
			this.value = BigDecimal.valueOf(d > 0.0D ? 1 : -1);
		} else if (Double.isNaN(d)) {
			this.scale = Integer.MIN_VALUE;
			this.value = BigDecimal.valueOf(0);
		} else {
			// Goes through Double.toString rather than new BigDecimal(double), so 0.1 becomes 0.1
			// with scale 1, not its long exact binary expansion.
			String s = Double.toString(d);
			this.value = new BigDecimal(s);
			this.scale = value.scale();
		}
	}

	/**
	 * Construct a precisionDecimal from a BigDecimal
	 * 
	 * @param d
	 *            the number
	 */
	public XsPrecisionDecimal(BigDecimal d) {
		this.value = d;
		// d must not be null, or scale() throws NullPointerException.
		this.scale = d.scale();
	}

	/**
	 * Construct a precisionDecimal from a BigInteger
	 * 
	 * @param i
	 *            the number
	 */
	public XsPrecisionDecimal(BigInteger i) {
		this.value = new BigDecimal(i);
		this.scale = 0;
	}

	/**
	 * Parse a precisionDecimal
	 * 
	 * @param s
	 *            the lexical value
	 * @throws com.tibco.xml.data.primitive.XmlAtomicValueParseException
	 */
	public static BigDecimal parseDecimal(String s) throws XmlAtomicValueParseException {
		try {
			// Trimming runs before the zero stripping, so the stripping sees the last real
			// character. Text that trims to nothing is rejected here, with an
			// IllegalArgumentException as the cause.
			String trimmed = parseExponent(trim(s));
			if (trimmed.length() == 0) {
				throw new XmlAtomicValueParseException(s, NAME, new IllegalArgumentException());
			}
			return new BigDecimal(trimmed);
		} catch (NumberFormatException nfe) {
			throw new XmlAtomicValueParseException(s, NAME, nfe);
		}
	}

	/**
	 * Strips trailing zeros of the fractional part, and the decimal point too if nothing
	 * remains after it. For example, '34.0' becomes '34' and '1.50' becomes '1.5'.
	 * 
	 * @param value
	 *            the trimmed lexical value
	 */
	private static String parseExponent(String value) {
		// Only text with a dot and no exponent is touched, so "100" keeps its zeros. "2.500" becomes "2.5" and
		// "3.00" becomes "3". The loop always stops at or after the dot, which is not '0', so the
		// index never runs below zero.
		int lastdot = value.lastIndexOf('.');
		if (lastdot != -1 && value.indexOf('E') == -1 && value.indexOf('e') == -1) {
			int t = value.length() - 1;
			if (value.charAt(t) == '0') {
				do {
					t--;
				} while (value.charAt(t) == '0');
				if (value.charAt(t) == '.') {
					t--;
				}
				value = value.substring(0, t + 1);
			}
		}
		return value;
	}

	public static XsPrecisionDecimal compile(String value) throws XmlAtomicValueParseException {
		return new XsPrecisionDecimal(parseDecimal(value));
	}

	@Override
	public XmlUberType getUberType() {
		return UT.DECIMAL; // precisionDecimal has the same Uber Type as decimal
	}

	public ExpandedName getTypeName() {
    	return NAME;
	}

	public boolean isEqualOrDerived(ExpandedName otherTypeName) {
        return otherTypeName.equals(NAME);
	}

	public  boolean isUnknownType() {
		return false; // This class is always used for known types
	}

	/**
	 * @param input
	 * @return A string containing the canonical form of the <code>XsPrecisionDecimal</code>
	 *         value.
	 */
	public static String canonicalForm(BigDecimal input) {
		// Integers get ".0", so 12 gives "12.0". Fractions lose trailing zeros but keep at least
		// one digit after the dot: "2.500" gives "2.5" and "3.000" gives "3.0".
		String s = BigDecimalSupport.toPlainString(input);
		int dot = s.indexOf('.');
		if (dot < 0) {
			return new StringBuffer(s).append(".0").toString();
		}
		// strip trailing zeroes
		int zero = s.length() - 1;
		while (zero > dot + 1 && s.charAt(zero) == '0') {
			zero--;
		}
		return s.substring(0, zero + 1);
	}

	@Override
	public XmlNumber floor() {
		// The result is an XsDouble, not a precisionDecimal.
		double v = castAsDouble();
		if (Double.isNaN(v)) {
			return XsDouble.NaN;
		} else if (Double.isInfinite(v)) {
			return this;
		}
		return XsDouble.makeDouble(Math.floor(v));
	}

	@Override
	public XmlOperandSum sum(XmlOperandSum other) throws XmlAtomicValueCastException {
		// Same uber type is added exactly. Otherwise this value is cast to the other operand's
		// type, and that type's sum decides the result.
		if (other.isA(getUberType())) {
			return new XsPrecisionDecimal(value.add(other.castAsDecimal()));
        }
        return castAs(other.getUberType(), null).castAsNumber().sum(other);
	}

	@Override
	public XmlOperandSum divide(int i) {
		if (1 == i) {
			return this;
		}
		return new XsPrecisionDecimal(value.divide(BigDecimal.valueOf(i), Math.max(value.scale(), 4), BigDecimal.ROUND_HALF_UP));
	}

	// Number Arithmetics

	@Override
	public XsNumber add(XsNumber other) {
		// Cast failures are rethrown as RuntimeWrapException, because this method declares no
		// checked exceptions. The same holds for the methods below.
		if (other.isA(getUberType())) {
			try {
				return new XsPrecisionDecimal(value.add(other.castAsDecimal()));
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
	@Override
	public XsNumber subtract(XsNumber other) {
		if (other.isA(getUberType())) {
			try {
				return new XsPrecisionDecimal(value.subtract(other.castAsDecimal()));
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
	@Override
	public XsNumber multiply(XsNumber other) {
		if (other.isA(getUberType())) {
			try {
				return new XsPrecisionDecimal(value.multiply(other.castAsDecimal()));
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
	@Override
	public XsNumber divide(XsNumber other, int scale, int roundingMode) {
		if (other.isA(getUberType())) {
			try {
				return new XsPrecisionDecimal(value.divide(other.castAsDecimal(), scale, roundingMode));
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
	@Override
	public XsNumber mod(XsNumber other) {
		if (other.isA(getUberType())) {
			try {
				// The remainder keeps fractions and takes the sign of the dividend, so 7.9 mod 3.2
				// = 1.5 and -7 mod 3 = -1. A modulus of zero throws ArithmeticException.
				return new XsPrecisionDecimal(value.remainder(other.castAsDecimal()));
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
		if (scale == -2 && value.scale() == 0) {
			return new XsPrecisionDecimal(-castAsDouble());
		}
		return new XsPrecisionDecimal(value.negate());
	}

	public boolean isNaN() {
		return scale == Integer.MIN_VALUE && value.scale() == 0;
	}

	public String getLegacySerializedForm(SerializationContext ctx) {
		return compressNumberString(BigDecimalSupport.toPlainString(value));
	}

	public String getSerializedForm(SerializationContext ctx) {
		return castAsString();
	}

	public String castAsString() {
		String s = BigDecimalSupport.toPlainString(value);

		// Scale 0 gets ".0", so 5 gives "5.0". Other values keep their digits as they stand, so
		// 1.50 gives "1.50".
		if (value.scale() != 0) {
			return s;
		}
		return new StringBuilder(s).append(".0").toString();
	}
	
	public float castAsFloat() {
		return value.floatValue();
	}

	public double castAsDouble() {
		if (isNaN()) {
			return Double.NaN;
		} else if (scale == -2 && value.scale() == 0) {
			return value.signum() * Double.POSITIVE_INFINITY;
		}
		return value.doubleValue();
	}

    public BigDecimal castAsDecimal() {
        return value;
    }
    
    public BigInteger castAsInteger() {
    	// Truncates toward zero: -2.7 gives -2.
    	return value.toBigInteger(); 
    }

	/**
	 * The narrowing casts below keep only the low-order bits, so out-of-range values wrap instead
	 * of failing.
	 */
	public long castAsLong() {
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
		return new XsUnsignedLong(this.castAsInteger());
	}
	public XsUnsignedInt castAsUnsignedInt() {
		return new XsUnsignedInt(value.longValue());
	}
	public XsUnsignedShort castAsUnsignedShort() {
		return new XsUnsignedShort(this.castAsInt());
	}
	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte(castAsShort());
	}
	public boolean castAsBoolean() {
		// Zero of any scale, such as 0.00, is false.
		if (value.doubleValue() == 0)
			return false;
		return true;
	}

	public int hashCode() {
		// BigDecimal.hashCode depends on scale, so 2.0 and 2.00 hash differently.
		return value.hashCode();
	}

	public XmlAtomicValue abs() {
		if (value.signum() >= 0) {
			return this;
		}
		return new XsPrecisionDecimal(value.negate());
	}

	public int signum() {
		return value.signum();
	}

}
