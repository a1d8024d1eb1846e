package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlCompareKind;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Base class of the XML Schema numeric values.
 */
public abstract class XsNumber extends AbstractXmlAtomicValue
	implements
		XmlAtomicValue3,
		XmlAtomicValueSigned,
		XmlNumber {

	protected static final String NAN_LITERAL = "NaN";

	protected static final String CANONICAL_POSITIVE_INFINITY_LITERAL = "INF";

	protected static final String CANONICAL_NEGATIVE_INFINITY_LITERAL = "-INF";

	protected static final String LEGACY_POSITIVE_INFINITY_LITERAL = "Infinity";

	protected static final String LEGACY_NEGATIVE_INFINITY_LITERAL = "-Infinity";

	protected static final BigDecimal DECIMAL_ZERO = new BigDecimal(BigInteger.ZERO);

	protected static final BigDecimal DECIMAL_ONE = new BigDecimal(BigInteger.ONE);

	protected static final BigDecimal DECIMAL_TEN = BigDecimal.valueOf(10);

	/**
	 * Parses the literal as an integer, else as a decimal, else as a double.
	 */
	public static XsNumber parseNumber(String s) throws XmlAtomicValueParseException {
		// Order matters: the narrowest type that accepts the literal wins, so "5" becomes an
		// integer and "1.5" a decimal rather than a double. Only a failure of the last, double
		// parse reaches the caller.
		try {
			return XsInteger.compile(s);
		} catch (XmlAtomicValueParseException e) {
			// continue
		}
		try {
			return XsDecimal.compile(s);
		} catch (XmlAtomicValueParseException ex) {
			// continue
		}

		return XsDouble.compile(s);
	}

	/**
	 *
	 * Returns a serialized form of this object.
	 * @param resolver
	 * @return String
	 */
	public String getSerializedForm(NamespaceToPrefixResolver resolver) {
		return castAsString();
	}

	/**
	 *
	 * Returns a serialized form of this object.
	 * @param context
	 * @return String
	 */
	public String getSerializedForm(SerializationContext context) {
		return castAsString();
	}

	/**
	 * Numbers need no namespaces in scope, so this returns an empty sequence.
	 */
	public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
		return EmptySequence.getInstance();
	}

	/**
	 * @see com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue#containsNewLineChar()
	 */
	public boolean containsNewLineChar() {
		return false;
	}

	/**
	 * @see com.tibco.xml.data.primitive.values.AbstractXmlAtomicValue#isWhitespace()
	 */
	public boolean isWhitespace() {
		return false;
	}

	/**
	 * The message is the allowed range, e.g. rangeException("0", "255") gives "[0..255]".
	 */
	protected static NumberFormatException rangeException(String min, String max) {
		return new NumberFormatException("["+min+".."+max+"]");
	}

	/**
	 * Returns the sum as a new value; this object is not modified.
	 */
	public abstract XsNumber add(XsNumber rhs);

	/**
	 * Returns the difference as a new value; this object is not modified.
	 */
	public abstract XsNumber subtract(XsNumber rhs);

	/**
	 * Returns the product as a new value; this object is not modified.
	 */
	public abstract XsNumber multiply(XsNumber rhs);

	/**
	 * Returns the quotient as a new value; this object is not modified.
	 */
	public abstract XsNumber divide(XsNumber rhs, int scale, int roundingMode) throws ArithmeticException;

	/**
	 * Returns the modulus as a new value; this object is not modified.
	 */
	public abstract XsNumber mod(XsNumber rhs);

	/**
	 * Returns the negated value as a new value; this object is not modified.
	 */
	public abstract XsNumber negate();

	/**
	 * Same as {@link #negate()}.
	 */
	public XmlOperandUnaryMinus negative() {
		return negate();
	}

	/**
	 * Returns the greater of this value and the argument.
	 */
	public XsNumber max(XsNumber rhs) {
		// On equal values the argument is returned. Comparing with NaN on one side throws
		// UnsupportedOperationException from compareTo.
		return compareTo(rhs) > 0 ? this : rhs;
	}

	/**
	 * Returns the smaller of this value and the argument.
	 */
	public XsNumber min(XsNumber rhs) {
		// On equal values the argument is returned, as in max.
		return compareTo(rhs) < 0 ? this : rhs;
	}

	/**
	 * NaN is equal to NaN in this equality test.
	 */
	public boolean equals(XmlAtomicValue rhs, XmlAtomicValueCompareContext context) {
		// The context is not used. NaN is tested before compareTo because compareTo throws when
		// only one side is NaN; this way the answer is false instead of an exception.
		if (rhs == this) {
			return true;
		}
		if (rhs instanceof XsNumber) {
			final XsNumber other = (XsNumber) rhs;
			final boolean us_NaN = isNaN();
			final boolean them_NaN = other.isNaN();
			if (us_NaN || them_NaN) {
				if (us_NaN && them_NaN) {
					return true;
				}
				return false;
			}
			if (this.compareTo(other) == 0) {
				return true;
			}
			return false;
		}
		// Non-numeric atomic values are cast to a number first; a failed cast means "not equal"
		// rather than an error.
		try {
			final XsNumber other = rhs.castAsNumber();
			final boolean us_NaN = isNaN();
			final boolean them_NaN = other.isNaN();
			if (us_NaN || them_NaN) {
				if (us_NaN && them_NaN) {
					return true;
				}
				return false;
			}
			if (this.compareTo(other) == 0) {
				return true;
			}
			return false;
		} catch (XmlAtomicValueCastException e) {
			return false;
		}
	}

	/**
	 * NaN is equal to NaN in this equality test. Atomic values that are not
	 * numbers are compared after casting them to a number.
	 */
	public boolean equals(Object key) {
		// Same rules as the two-argument equals; objects that are not atomic values are never
		// equal.
		if (key == this) {
			return true;
		}
		if (key instanceof XsNumber) {
			final XsNumber other = (XsNumber) key;
			final boolean us_NaN = isNaN();
			final boolean them_NaN = other.isNaN();
			if (us_NaN || them_NaN) {
				if (us_NaN && them_NaN) {
					return true;
				}
				return false;
			}
			if (this.compareTo(other) == 0) {
				return true;
			}
			return false;
		}
		if (key instanceof XmlAtomicValue) {
			final XmlAtomicValue rhs = (XmlAtomicValue) key;
			try {
				final XsNumber other = rhs.castAsNumber();
				final boolean us_NaN = isNaN();
				final boolean them_NaN = other.isNaN();
				if (us_NaN || them_NaN) {
					if (us_NaN && them_NaN) {
						return true;
					}
					return false;
				}
				if (this.compareTo(other) == 0) {
					return true;
				}
				return false;
			} catch (XmlAtomicValueCastException ex) {
				return false;
			}
		}
		return false;
	}

	/**
	 * 
	 * @param rhs
	 * @param context
	 * @return XmlCompareKind
	 * @throws XmlAtomicValueCastException
	 */
	public XmlCompareKind compareTo(XmlAtomicValue rhs, XmlAtomicValueCompareContext context)
		throws XmlAtomicValueCastException {

		// Dispatch order matters: both int, then both long or unsigned int, then by this value's
		// family. Integer against decimal compares exactly as BigDecimal; a double on either side
		// compares as double; float against integer or decimal compares in float precision.
		final XmlUberType beta = this.getUberType();
		final XmlUberType gamma = rhs.getUberType();

		if (beta.isA(UT.INT) && gamma.isA(UT.INT)) {
				final int a = castAsInt();
				final int b = rhs.castAsInt();
				if (a == b) {
					return XmlCompareKind.EQUAL;
				}
				if (a > b) {
					return XmlCompareKind.LHS;
				}
				return XmlCompareKind.RHS;
		}
		// Every unsigned int fits in a long, so comparing both as long is exact.
		if ((beta.isA(UT.LONG) || beta.isA(UT.UNSIGNED_INT)) && (gamma.isA(UT.LONG) || gamma.isA(UT.UNSIGNED_INT))) {
				final long a = castAsLong();
				final long b = rhs.castAsLong();
				if (a == b) {
					return XmlCompareKind.EQUAL;
				}
				if (a > b) {
					return XmlCompareKind.LHS;
				}
				return XmlCompareKind.RHS;
		}

		if (beta.isA(UT.INTEGER)) {
			if (gamma.isA(UT.INTEGER)) {
				return XmlCompareKind.lookup(castAsInteger().compareTo(rhs.castAsInteger()));
			}
			if (gamma.isA(UT.DECIMAL)) {
				return XmlCompareKind.lookup(castAsDecimal().compareTo(rhs.castAsDecimal()));
			}
			if (gamma.isA(UT.DOUBLE)) {
				return XmlCompareKind.lookup(compareDoubles(castAsDouble(), rhs.castAsDouble()));
			}
			if (gamma.isA(UT.FLOAT)) {
				return XmlCompareKind.lookup(compareFloats(castAsFloat(), rhs.castAsFloat()));
			}
			// An untyped right operand is parsed from its string with parseNumber and compared
			// again; a parse failure surfaces as a cast exception.
			if (UT.UNKNOWN == gamma) {
				try {
					return XmlCompareKind.lookup(this.compareTo(parseNumber(rhs.castAsString())));
				} catch (XmlAtomicValueParseException e) {
					throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
				}
			}
			return XmlCompareKind.UNDEFINED;
		}
		
		if (beta.isA(UT.DECIMAL)) {
			if (gamma.isA(UT.INTEGER)) {
				return XmlCompareKind.lookup(castAsDecimal().compareTo(rhs.castAsDecimal()));
			}
			if (gamma.isA(UT.DECIMAL)) {
				return XmlCompareKind.lookup(castAsDecimal().compareTo(rhs.castAsDecimal()));
			}
			if (gamma.isA(UT.DOUBLE)) {
				return XmlCompareKind.lookup(compareDoubles(castAsDouble(), rhs.castAsDouble()));
			}
			if (gamma.isA(UT.FLOAT)) {
				return XmlCompareKind.lookup(compareFloats(castAsFloat(), rhs.castAsFloat()));
			}
			if (UT.UNKNOWN == gamma) {
				try {
					return XmlCompareKind.lookup(this.compareTo(parseNumber(rhs.castAsString())));
				} catch (XmlAtomicValueParseException e) {
					throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
				}
			}
			return XmlCompareKind.UNDEFINED;
		}

		if (beta.isA(UT.FLOAT)) {
			if (gamma.isA(UT.INTEGER)) {
				return XmlCompareKind.lookup(compareFloats(castAsFloat(), rhs.castAsFloat()));
			}
			if (gamma.isA(UT.DECIMAL)) {
				return XmlCompareKind.lookup(compareFloats(castAsFloat(), rhs.castAsFloat()));
			}
			if (gamma.isA(UT.DOUBLE)) {
				return XmlCompareKind.lookup(compareDoubles(castAsDouble(), rhs.castAsDouble()));
			}
			if (gamma.isA(UT.FLOAT)) {
				return XmlCompareKind.lookup(compareFloats(castAsFloat(), rhs.castAsFloat()));
			}
			if (UT.UNKNOWN == gamma) {
				try {
					return XmlCompareKind.lookup(this.compareTo(parseNumber(rhs.castAsString())));
				} catch (XmlAtomicValueParseException e) {
					throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
				}
			}
			return XmlCompareKind.UNDEFINED;
		}
		
		if (beta.isA(UT.DOUBLE)) {
			if (gamma.isA(UT.INTEGER)) {
				return XmlCompareKind.lookup(compareDoubles(castAsDouble(), rhs.castAsDouble()));
			}
			if (gamma.isA(UT.DECIMAL)) {
				return XmlCompareKind.lookup(compareDoubles(castAsDouble(), rhs.castAsDouble()));
			}
			if (gamma.isA(UT.DOUBLE)) {
				return XmlCompareKind.lookup(compareDoubles(castAsDouble(), rhs.castAsDouble()));
			}
			if (gamma.isA(UT.FLOAT)) {
				return XmlCompareKind.lookup(compareDoubles(castAsDouble(), rhs.castAsDouble()));
			}
			if (UT.UNKNOWN == gamma) {
				try {
					return XmlCompareKind.lookup(this.compareTo(parseNumber(rhs.castAsString())));
				} catch (XmlAtomicValueParseException e) {
					throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
				}
			}
			return XmlCompareKind.UNDEFINED;
		}

		// This value is of no known numeric type; an untyped value is parsed first
		if (UT.UNKNOWN == beta) {
			try {
				return XmlCompareKind.lookup(parseNumber(castAsString()).compareTo(rhs));
			} catch (XmlAtomicValueParseException e) {
				throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
			}
		}
		// Neither side has a recognised numeric type. compareTo(Object) turns this into
		// UnsupportedOperationException.
		return XmlCompareKind.UNDEFINED;
	}

	/**
	 * 
	 * @param rhs
	 * @return int
	 * @throws ClassCastException
	 * @throws UnsupportedOperationException
	 */
	public int compareTo(Object rhs) throws ClassCastException, UnsupportedOperationException {
		// A non-atomic argument throws ClassCastException here. A null argument fails later with
		// NullPointerException at getUberType.
		final XmlAtomicValue other = (XmlAtomicValue) rhs;
		try {
			final XmlCompareKind qkd = compareTo(other,null);
			// Unordered results become UnsupportedOperationException, and cast failures become
			// ClassCastException, so Comparable callers only see unchecked exceptions.
			if (qkd.isOrdered()) {
				return qkd.getOrdering();
			}
			throw new UnsupportedOperationException(this + " compareTo " + other);
		} catch (XmlAtomicValueCastException e) {
			throw new ClassCastException(e.getMessage());
		}
	}

	/**
	 * 
	 * @param a
	 * @param b
	 * @return int
	 * @throws UnsupportedOperationException
	 */
	private static final int compareDoubles(final double a, final double b) throws UnsupportedOperationException {
		// NaN equals NaN, while NaN against a number throws. Because only < and > are used, -0.0
		// and 0.0 compare equal, unlike Double.compare.
		if (Double.isNaN(a)) {
			if (Double.isNaN(b)) {
				return 0;
			}
			throw new UnsupportedOperationException("NaN is unordered, compare cannot be used.");
		}
		if (Double.isNaN(b)) {
			if (Double.isNaN(a)) {
				return 0;
			}
			throw new UnsupportedOperationException("NaN is unordered, compare cannot be used.");
		}
		if (a > b) {
			return 1;
		}
		if (a < b) {
			return -1;
		}
		return 0;
	}

	/**
	 * 
	 * @param a
	 * @param b
	 * @return int
	 * @throws UnsupportedOperationException
	 */
	private static final int compareFloats(final float a, final float b) throws UnsupportedOperationException {
		// Same rules as compareDoubles, in float precision.
		if (Float.isNaN(a)) {
			if (Float.isNaN(b)) {
				return 0;
			}
			throw new UnsupportedOperationException("NaN is unordered, compare cannot be used.");
		}
		if (Float.isNaN(b)) {
			if (Float.isNaN(a)) {
				return 0;
			}
			throw new UnsupportedOperationException("NaN is unordered, compare cannot be used.");
		}
		if (a > b) {
			return 1;
		}
		if (a < b) {
			return -1;
		}
		return 0;
	}

	/**
	 * This does not perform a castability attempt!
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsNumber()
	 */
	public XsNumber castAsNumber() {
		// Returns this instance itself, without copying.
		return this;
	}

	/**
	 * 
	 * @param value to trim.
	 * @return trimmed value.
	 */
	protected static String trim(String value) {
		// Strips surrounding whitespace, and a leading '+' only when a digit follows. For example
		// " +12 " gives "12", while "+.5" and "+" are returned as they are.
		String s = value.trim();
		if (s.startsWith("+") && s.length() > 1) {
			if ('0' <= s.charAt(1) && s.charAt(1) <= '9') {
				return s.substring(1);
			}
		}
		return s;
	}

	/**
	 * 
	 * @param s
	 * @return String
	 */
	protected static String compressNumberString(String s) {
		// Turns a canonical literal into plain decimal notation. For example "12.0" gives "12",
		// "1.25E2" gives "125", "1.2345E2" gives "123.45" and "-1.5E-3" gives "-0.0015".
		s = new String(s);
		final int m = s.length();
		if (0 < m) {
			// Only a trailing ".0" in the last two characters is dropped; a string ending in an
			// exponent is left to the code below.
			final int dotxx_p = (2 <= m && '.' == s.charAt(m - 2) && '0' == s.charAt(m - 1)) ? (m - 2) : m;
			if (dotxx_p < m) {
				final String dotxx_ = s.substring(0, dotxx_p);
				// Negative zero prints without a sign, e.g. "-0.0" gives "0".
				return (dotxx_.equals("-0")) ? "0" : dotxx_;
			}
			// With no 'E' the string is returned unchanged.
			int e_p = s.indexOf('E');
			if (e_p < 0) {
				return s;
			}

			final int e = parseExponent(s.substring(e_p + 1));
			final String mantissa;
			final String sign;
			// The sign is split off so that the index arithmetic works on the unsigned mantissa.
			// e_p is decremented so it stays the index of 'E' within the mantissa.
			if ('-' == s.charAt(0)) {
				sign = "-";
				mantissa = s.substring(1);
				--e_p;
			} else {
				sign = "";
				mantissa = s;
			}

			// Mantissa is in canonical form, and value has no
			// commas, but negative sign separated from rest
			// of mantissa, mantissa.charAt(1) is always '.'
			final int mantissa_p = e_p - 2;
			// mantissa_p is the number of fraction digits. When the exponent is at least that, all
			// digits move left of the point and zeros pad the rest, e.g. "1.25E3" gives "1250".
			if (e >= mantissa_p) {
				return sign
					+ mantissa.substring(0, 1)
					+ mantissa.substring(2, e_p) + zeros(e - mantissa_p);
			}
			// When the exponent falls inside the fraction, the point moves, e.g. "1.2345E2" gives
			// "123.45".
			if (e >= 0) {
				return sign
					+ mantissa.substring(0, 1)
					+ mantissa.substring(2, 2 + e)
					+ "."
					+ mantissa.substring(2 + e, e_p);
			}
			// Otherwise leading zeros are added, e.g. "1.5E-3" gives "0.0015".
			return sign
				+ "0."
				+ zeros(-1 - e)
				+ mantissa.substring(0, 1)
				+ mantissa.substring(2, e_p);
		}
		return s;
	}

	/**
	 * 
	 * Parses the exponent, allowing a leading '+' sign.
	 * @param s
	 * @return int
	 */
	private static int parseExponent(String s) {
		// A leading '+' is stripped before parsing, e.g. "+2" gives 2. A malformed exponent throws
		// NumberFormatException.
		if (s.startsWith("+")) {
			return Integer.parseInt(s.substring(1));
		}
		// -ve sign catered for in standard parse.
		return Integer.parseInt(s);
	}

	/**
	 * 
	 * @param howMany
	 * @return    String
	 */
	protected static String zeros(int howMany) {
		// A count below 1 gives the empty string. compressNumberString relies on this when the
		// padding or leading-zero count is zero.
		if (howMany < 1) {
			return "";
		}
		char[] a = new char[howMany];
		for (int i = 0; i < howMany; i++) {
			a[i] = '0';
		}
		return new String(a);
	}

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsFloat()
	 */
	public abstract float castAsFloat();

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDouble()
	 */
	public abstract double castAsDouble();

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDecimal()
	 */
	public abstract BigDecimal castAsDecimal() throws XmlAtomicValueCastException;

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInteger()
	 */
	public abstract BigInteger castAsInteger() throws XmlAtomicValueCastException;

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsLong()
	 */
	public abstract long castAsLong() throws XmlAtomicValueCastException;

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInt()
	 */
	public abstract int castAsInt() throws XmlAtomicValueCastException;

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsShort()
	 */
	public abstract short castAsShort() throws XmlAtomicValueCastException;

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsByte()
	 */
	public abstract byte castAsByte() throws XmlAtomicValueCastException;

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedLong()
	 */
	public abstract XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException;

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedInt()
	 */
	public abstract XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException;

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedShort()
	 */
	public abstract XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException;

	/**
	 * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedByte()
	 */
	public abstract XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException;

	/**
	 * 
	 * @return    int
	 */
	public abstract int hashCode();
}
