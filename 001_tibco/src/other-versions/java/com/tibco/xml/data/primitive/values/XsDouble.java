package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlDouble;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

public class XsDouble extends XsNumber implements XmlDouble, XmlAtomicValue3, XmlAtomicValueSigned {

	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "double");

	/**
	 * Shared instances for the integral values 0 to 4095, handed out by makeDouble() so that
	 * common small numbers are not reallocated.
	 */
	private static final XsDouble[] cache = new XsDouble[1 << 12];

	static {
		// Static initializers run in textual order, so this loop and the special constants below
		// must come before ONE and ZERO, which go through makeDouble().
		for (int i = 0; i < cache.length; i++) {
			cache[i] = new XsDouble(i);
		}
	}

	public static final XsDouble NaN = new XsDouble(Double.NaN);
	public static final XsDouble POSITIVE_INFINITY = new XsDouble(Double.POSITIVE_INFINITY);
	public static final XsDouble NEGATIVE_INFINITY = new XsDouble(Double.NEGATIVE_INFINITY);
	/** Maximum double value (1.79769313486231570e+308). */
	public static final XsDouble MAX_VALUE = new XsDouble(Double.MAX_VALUE);
	/** Minimum double value (4.94065645841246544e-324). */
	public static final XsDouble MIN_VALUE = new XsDouble(Double.MIN_VALUE);

	public static final XsDouble ONE = makeDouble(1.0d);
	public static final XsDouble ZERO = makeDouble(0.0d);
	
	public static XsDouble makeDouble(double value) {
		if (Double.isNaN(value)) {
			return NaN;
		} else if (Double.POSITIVE_INFINITY == value) {
			return POSITIVE_INFINITY;
		} else if (Double.NEGATIVE_INFINITY == value) {
			return NEGATIVE_INFINITY;
		} else {
			// The cast truncates and saturates. For example, 3.7 becomes 3 and fails the equality
			// test, and 1e10 becomes Integer.MAX_VALUE and fails the range test.
			int valueInt = (int) value;
			// -0.0 compares equal to 0, so it returns cache[0], which holds +0.0, and the sign of
			// zero is lost.
			if (value == valueInt && valueInt >= 0 && valueInt < cache.length) {
				return cache[valueInt];
			} else {
				return new XsDouble(value);
			}
		}
	}
	
	/**
	 * Safe parsing of a double, also detects the special double values
	 * "NaN", "INF", "-INF"
	 */
	public static double parseDouble(String raw) throws XmlAtomicValueParseException {
		// Only these exact spellings name the special values. Java's own "Infinity", or any
		// literal that overflows such as "1e400", parses to infinity and is rejected as out of
		// range.
		String lrv = XsNumber.trim(raw);
		try {
			if (lrv.equals("NaN")) {
				return Double.NaN;
			} else if (lrv.equals("INF")) {
				return Double.POSITIVE_INFINITY;
			} else if (lrv.equals("-INF")) {
				return Double.NEGATIVE_INFINITY;
			} else {
				double ret = Double.parseDouble(lrv);
				if (Double.isInfinite(ret)) {
					throw new XmlAtomicValueParseException(lrv, NAME, new Exception("out of range"));
				}
				return ret;
			}
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(lrv, NAME);
		}
	}

	/**
	 * Same rules as parseDouble(), but returns shared instances through makeDouble().
	 */
	public static XsDouble compile(String raw) throws XmlAtomicValueParseException {
		String lrv = XsNumber.trim(raw);
		try {
			if (lrv.equals("NaN")) {
				return NaN;
			} else if (lrv.equals("INF")) {
				return POSITIVE_INFINITY;
			} else if (lrv.equals("-INF")) {
				return NEGATIVE_INFINITY;
			} else {
				double ret = Double.parseDouble(lrv);
				if (Double.isInfinite(ret)) {
					throw new XmlAtomicValueParseException(lrv, NAME, new Exception("out of range"));
				}
				return makeDouble(ret);
			}
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(lrv, NAME);
		}
	}

	public XmlUberType getUberType() {
		return UT.DOUBLE;
	}

	public ExpandedName getTypeName() {
		return NAME;
	}

	public boolean isEqualOrDerived(ExpandedName test) {
		if (test.equals(NAME)) {
			return true;
		}
		return false;
	}

	public boolean isUnknownType() {
		return false;
	}

	protected final double m_value;

	/**
	 * Builds a fresh instance, bypassing the cache and the special constants.
	 */
	public XsDouble(String raw) throws XmlAtomicValueCastException {
		try {
			m_value = parseDouble(raw);
		} catch (XmlAtomicValueParseException e) {
			//Actually it is a parse exception in the ctor, but it's a cast exception
			//in the parent
			throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
		}
	}

	public XsDouble(double value) {
		m_value = value;
	}

	public XsDouble(Double value) {
		if (value != null) {
			m_value = value.doubleValue();
		} else {
			throw new NullPointerException();
		}
	}


	/**
	 * double -> string conversion with special values written as "INF", "-INF" and "NaN".
	 * 
	 * Expresses values in standard scientific notation (always with an exponent clause),
	 * with the mantissa normalized to one digit before the decimal point.
	 */
	public static String canonicalForm(double value) {
		if (value == Double.POSITIVE_INFINITY) {
			return "INF";
		} else if (value == Double.NEGATIVE_INFINITY) {
			return "-INF";
		} else if (Double.isNaN(value)) {
			return "NaN";
		} else if (value == 0) {
			//zero is written as "0.0E0"
			return "0.0E0";
		} else {
			//normal double number
			String java = Double.toString(value);

			boolean neg = false;
			// The sign is removed so that the mantissa is positive and the loops below compare
			// magnitudes only.
			if (java.charAt(0) == '-') {
				neg = true;
				java = java.substring(1);
			}
			int exp = 0;
			BigDecimal mant;
			int epos = java.indexOf('E');
			if (epos < 0) {
				mant = new BigDecimal(java);
			} else {
				mant = new BigDecimal(java.substring(0, epos));
				exp = Integer.parseInt(java.substring(epos + 1));
			}
			// Zero has already returned above, so this guard only keeps the loops from spinning
			// forever on a zero mantissa.
			if (mant.compareTo(DECIMAL_ZERO) != 0) {
				// Normalizes to 1 <= mant < 10. For example, "1234.5" becomes mantissa 1.2345 with
				// exponent 3, and "0.001" becomes mantissa 1 with exponent -3.
				while (mant.compareTo(DECIMAL_ONE) < 0) {
					mant = mant.movePointRight(1);
					exp--;
				}
				while (mant.compareTo(DECIMAL_TEN) >= 0) {
					mant = mant.movePointLeft(1);
					exp++;
				}
			}

			StringBuffer ret = new StringBuffer();
			if (neg) {
				ret.append('-');
			}
			ret.append(XsDecimal.canonicalForm(mant));
			ret.append('E');
			ret.append(exp);
			return ret.toString();
		}
	}

	/**
	 * @return the legacy string form of the double
	 */
	public String getLegacySerializedForm(SerializationContext context) {
		return legacyForm(m_value);
	}
	
	/**
	 * @return the legacy string form of the double: "NaN", "Infinity", "-Infinity",
	 * an integer, or a compressed decimal string
	 */
	public static String legacyForm(double value) {
		if (Double.isNaN(value)) {
			return "NaN";
		} else if (Double.isInfinite(value)) {
			return value > 0 ? "Infinity" : "-Infinity";
		} else
		// short circuit for integers;
		// comparing an integer cast of the value
		// to itself avoids use of epsilon values for comparison
		{
			// The cast saturates, so 3e9 becomes Integer.MAX_VALUE, fails the test and takes the
			// decimal path. -0.0 passes and prints as "0".
			int intVal = (int) value;
			if (value == intVal) {
				return Integer.toString(intVal);
			} else {
				return compressNumberString(Double.toString(value));
			}
		}
	}


	/**
	 * Override behaviour to cast to double before sum.
	 */
	public XmlOperandSum sum(XmlOperandSum otherOperand) throws XmlAtomicValueCastException {
		return makeDouble(castAsDouble() + otherOperand.castAsDouble());
	}


	/**
	 * NaN stays NaN; an infinite value keeps its sign for a positive quantity
	 * and is negated otherwise.
	 */
	public XmlOperandSum divide(int quantity) {
		if (1 == quantity) {
			return this;
		} else if (Double.isNaN(m_value)) {
			return this;
		} else if (Double.isInfinite(m_value)) {
			return quantity > 0 ? this : this.negate();
		} else {
			// Division by zero gives an infinity or, for 0/0, NaN, and makeDouble() maps these to
			// the shared constants.
			return makeDouble((m_value / quantity));
		}
	}

	
	/**
	 * Casts both operands to double (same for subtract(), multiply(), divide()).
	 */
	public XsNumber add(XsNumber number) {
		return makeDouble(castAsDouble() + number.castAsDouble());
	}

	public XsNumber subtract(XsNumber number) {
		return makeDouble(castAsDouble() - number.castAsDouble());
	}

	public XsNumber multiply(XsNumber number) {
		return makeDouble(castAsDouble() * number.castAsDouble());
	}

	public XsNumber divide(XsNumber number, int scale, int roundingMode) {
		return makeDouble(castAsDouble() / number.castAsDouble());
	}
	

	public XsNumber mod(XsNumber number) {
		return makeDouble(castAsDouble() % number.castAsDouble());
	}

	public XsNumber negate() {
		return makeDouble(-m_value);
	}

	public boolean isNaN() {
		return Double.isNaN(m_value);
	}

	/**
	 * @return the canonical form of the double
	 */
	public String getSerializedForm(SerializationContext context) {
		return canonicalForm(m_value);
	}

	/**
	 * @return the canonical form of the double
	 */
	public String castAsString() {
		return canonicalForm(m_value);
	}

	/**
	 * Zero and NaN are false, others true
	 */
	public boolean castAsBoolean() throws XmlAtomicValueCastException {
		if (Double.isNaN(m_value)) {
			return false;
		} else if (Double.isInfinite(m_value)) {
			return true;
		} else {
			return m_value != 0;
		}
	}

	public float castAsFloat() {
		return (float) m_value;
	}

	public double castAsDouble() {
		return m_value;
	}


	public BigDecimal castAsDecimal() throws XmlAtomicValueCastException {
		if (Double.isNaN(m_value)) {
			throw new XmlAtomicValueCastException(this, XsDecimal.NAME);
		} else if (Double.isInfinite(m_value)) {
			throw new XmlAtomicValueCastException(this, XsDecimal.NAME);
		} else {
			// Uses the exact binary expansion of the double. For example, 0.1 becomes
			// 0.1000000000000000055511151231257827021181583404541015625.
			return new BigDecimal(m_value);
		}
	}

	public BigInteger castAsInteger() throws XmlAtomicValueCastException {
		// The narrowing casts below truncate toward zero. A value outside the target range keeps
		// only its low-order bits and does not saturate.
		return castAsDecimal().toBigInteger();
	}

	public long castAsLong() throws XmlAtomicValueCastException {
		return castAsDecimal().longValue();
	}

	public int castAsInt() throws XmlAtomicValueCastException {
		return castAsDecimal().intValue();
	}

	public short castAsShort() throws XmlAtomicValueCastException {
		return castAsDecimal().shortValue();
	}

	public byte castAsByte() throws XmlAtomicValueCastException {
		return castAsDecimal().byteValue();
	}

	public XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException {
		return new XsUnsignedLong(castAsInteger());
	}

	public XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException {
		return new XsUnsignedInt(castAsLong());
	}

	public XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException {
		return new XsUnsignedShort(castAsInt());
	}

	public XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException {
		return new XsUnsignedByte(castAsShort());
	}

	/**
	 * NaN -> NaN
	 * +/-Infinity -> unchanged
	 * others.floor()
	 */
	public XmlNumber floor() {
		if (Double.isNaN(m_value)) {
			//NaN -> NaN
			return this;
		} else if (Double.isInfinite(m_value)) {
			//+/-Inf -> unchanged
			return this;
		} else {
			//Other -> Math.floor()
			return makeDouble(Math.floor(m_value));
		}
	}

	/**
	 * Zero hashes to 0 regardless of sign; other values fold the IEEE bits.
	 */
	public int hashCode() {
		if (m_value == 0.0d) {
			return 0;
		} else {
			long j = Double.doubleToLongBits(m_value);
			// Matches Double.hashCode(). The int cast keeps only the low 32 bits, where >> and >>>
			// give the same result.
			return (int) (j ^ (j >> 32));
		}
	}
	
	public XmlAtomicValue abs() {
		if (m_value == Double.POSITIVE_INFINITY) {
			// +Inf -> +Inf
			return this;
		} else if (m_value == Double.NEGATIVE_INFINITY) {
			// -Inf -> +Inf
			return POSITIVE_INFINITY;
		} else if (Double.isNaN(m_value)) {
			return this;
		} else if (m_value >= 0) {
			return this;
		} else {
			return makeDouble(-m_value);
		}
	}

	public int signum() {
		if (m_value == Double.POSITIVE_INFINITY) {
			return 1;
		} else if (m_value == Double.NEGATIVE_INFINITY) {
			return -1;
		} else if (Double.isNaN(m_value)) {
			// NaN has no sign and reports 0, like zero.
			return 0;
		} else if (m_value == 0.0) {
			return 0;
		} else if (m_value > 0) {
			return 1;
		} else {
			return -1;
		}
	}

}
