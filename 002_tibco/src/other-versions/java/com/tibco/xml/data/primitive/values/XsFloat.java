/*
 * Wraps one float as an XML Schema float atomic value. It parses lexical forms, including NaN, INF
 * and -INF, into the float and formats it back in canonical mantissa-and-exponent form. It also
 * does arithmetic with other numbers and casts to other numeric types and to boolean. Arithmetic
 * with a float or decimal operand is done in float; any other operand type makes this value cast
 * itself to that operand's type and hand the operation over. Instances never change after
 * construction, so each operation returns a new object or one of the shared constants.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Java representation of an XML Schema float
 */

public class XsFloat extends XsNumber
    implements XmlAtomicValue3, XmlAtomicValueSigned {

    public static final ExpandedName NAME =
        ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "float");

    /**
     * Shared instances; compile hands back NaN, POSITIVE_INFINITY and NEGATIVE_INFINITY for the
     * special lexical forms instead of allocating.
     */
    public static final XsFloat ONE = new XsFloat(1);
    public static final XsFloat ZERO = new XsFloat(0);
    public static final XsFloat NaN = new XsFloat(Float.NaN);
    public static final XsFloat POSITIVE_INFINITY =
        new XsFloat(Float.POSITIVE_INFINITY);
    public static final XsFloat NEGATIVE_INFINITY =
        new XsFloat(Float.NEGATIVE_INFINITY);
    public static final XsFloat MAX_VALUE = new XsFloat(Float.MAX_VALUE);
    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one.
     */
    public static final XsFloat MIN_VALUE = new XsFloat(Float.MIN_VALUE);

    protected final float m_value;

    /**
     * Parse failures are rethrown as cast exceptions with the same source, target and cause, so
     * callers of this constructor see one exception type.
     */
    public XsFloat(String s) throws XmlAtomicValueCastException {
        try {
            m_value = parseFloat(s);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }

    }

    public XsFloat(float n) {
        m_value = n;
    }

    public XsFloat(Float f) {
        m_value = f.floatValue();
    }

    /**
     * Parses a String into an XML Schema float value
     * @param s String to be parsed
     * @throws XmlAtomicValueParseException if the String is not a valid float value
     */
    public static float parseFloat(String s)
        throws XmlAtomicValueParseException {
        // The special names are matched exactly and case-sensitively after trimming, so "inf" or
        // "+INF" falls through to Float.parseFloat. Java's "Infinity" spelling parses there but is
        // then rejected by the infinity check below.
        s = trim(s);
        try {
            if (s.equals("NaN")) {
                return Float.NaN;
            }
            if (s.equals("INF")) {
                return Float.POSITIVE_INFINITY;
            }
            if (s.equals("-INF")) {
                return Float.NEGATIVE_INFINITY;
            }
            float n = Float.parseFloat(s);
            // Any finite-looking input that overflows, such as "1e39", becomes infinite and is
            // reported as out of range. Underflow to zero is accepted.
            if (Float.isInfinite(n)) {
                throw new XmlAtomicValueParseException(s, NAME, new Exception("out of range"));
            }
            return n;
        } catch (NumberFormatException e) {
            // Syntax errors carry no cause, unlike the out-of-range case.
            throw new XmlAtomicValueParseException(s, NAME);
        }
    }

    /**
     * Parses a String into a XsFloat object.
     * @param s The String to be parsed.
     * @throws XmlAtomicValueParseException if the String is not a valid float value.
     */
    public static XsFloat compile(String s)
        throws XmlAtomicValueParseException {
        // Same rules as parseFloat, but the special values come back as the shared constants.
        s = trim(s);
        try {
            if (s.equals("NaN")) {
                return NaN;
            }
            if (s.equals("INF")) {
                return POSITIVE_INFINITY;
            }
            if (s.equals("-INF")) {
                return NEGATIVE_INFINITY;
            }
            float n = Float.parseFloat(s);
            if (Float.isInfinite(n)) {
                throw new XmlAtomicValueParseException(s, NAME, new Exception("out of range"));
            }
            return new XsFloat(n);
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(s, NAME);
        }
    }



    public XmlUberType getUberType() {
        return UT.FLOAT;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * Only the exact float name matches; no derived type names are recognised.
     */
    public boolean isEqualOrDerived(ExpandedName type) {
        if (type.equals(NAME)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isUnknownType() {
        return false;
    }

    /**
     * Produces sign, one nonzero leading digit, fraction, 'E' and exponent. Example: 1234.5f gives
     * Float.toString "1234.5", mantissa 1234.5 and exponent 0, normalised to 1.2345 and exponent
     * 3, then output as XsDecimal's canonical form of 1.2345 followed by "E3".
     */
    public static String canonicalForm(float d) {
        if (d == Float.POSITIVE_INFINITY) {
            return "INF";
        }
        if (d == Float.NEGATIVE_INFINITY) {
            return "-INF";
        }

        if (Float.isNaN(d)) {
            return "NaN";
        }

        // Both +0 and -0 compare equal to 0, so negative zero also yields "0.0E0".
        if (d == 0) {
            return "0.0E0";
        }

        // else normal number

        // format as normalised decimal:
        //   sign? DecimalDigit 's.t' 'E' expInt

        boolean isNegative;
        {
            // Float.toString gives plain decimals for mid-range magnitudes and scientific notation
            // otherwise; both are split into mantissa and exponent here.
            String dstr = Float.toString(d);
            if (dstr.charAt(0) == '-') {
                isNegative = true;
                dstr = dstr.substring(1);
            } else {
                isNegative = false;
            }
            int eOffset = dstr.indexOf('E');
            BigDecimal dec;
            int exp;
            if (eOffset < 0) {
                dec = new BigDecimal(dstr);
                exp = 0;
            } else {
                dec = new BigDecimal(dstr.substring(0, eOffset));
                exp = Integer.parseInt(dstr.substring(eOffset + 1));
            }

            // The loops below would never end on a zero mantissa, so they run only for nonzero
            // values.
            if (dec.compareTo(DECIMAL_ZERO) != 0) {
                // Each step multiplies the mantissa by ten and lowers the exponent to compensate.
                // Example: "0.00123" goes 0.0123/-1, 0.123/-2, 1.23/-3.
                while (dec.compareTo(DECIMAL_ONE) < 0) {
                    dec = dec.movePointRight(1);
                    exp--;
                }
                while (dec.compareTo(DECIMAL_TEN) >= 0) {
                    dec = dec.movePointLeft(1);
                    exp++;
                }
            }

            StringBuffer sb = new StringBuffer();
            if (isNegative) {
                sb.append('-');
            }
            sb.append(XsDecimal.canonicalForm(dec));
            sb.append('E');
            sb.append(exp);
            return sb.toString();
        }
    }

    /** Return the floor of this number; NaN and infinities are returned unchanged.
     */
    public XmlNumber floor() {
        // Math.floor works on the widened double. The result is a whole number no larger than the
        // input, so casting it back to float does not move it.
        if (Float.isNaN(m_value)) {
            return this;
        }
        if (Float.isInfinite(m_value)) {
            return this;
        } else {
            return new XsFloat((float) Math.floor(m_value));
        }
    }

    public XmlOperandSum sum(XmlOperandSum a)
            throws XmlAtomicValueCastException {
        // Float and decimal operands are added in float precision. Otherwise this value is cast to
        // the operand's type, and that type's sum decides the result. Cast exceptions propagate
        // here, unlike in add.
        if (a.isA(UT.FLOAT) || a.isA(UT.DECIMAL)) {
            return new XsFloat(m_value + a.castAsFloat());
        } else {
            return (castAs(a.getUberType(), null)).castAsNumber().sum(a);
        }
    }

    public XmlOperandSum divide(int divisor) {
        // Dividing by one returns this object unchanged.
        if (1 == divisor) {
            return this;
        }
        if (Float.isNaN(m_value)) {
            return this;
        }
        // Infinity keeps its sign for a positive divisor and is negated otherwise, so +INF divided
        // by -2 gives -INF. A zero divisor also takes the negating branch.
        if (Float.isInfinite(m_value)) {
            if (divisor > 0) {
                return this;
            } else {
                return this.negate();
            }
        }
        // Finite values use IEEE float division, so a zero divisor yields an infinity or NaN
        // rather than an exception.
        return new XsFloat(m_value / divisor);
    }

    public XsNumber add(XsNumber a) {
        if (a.isA(UT.FLOAT) || a.isA(UT.DECIMAL)) {
            return new XsFloat(m_value + a.castAsFloat());
        } else {
            try {
                // A cast failure surfaces as a RuntimeException with no message or cause.
                return (castAs(a.getUberType(), null)).castAsNumber().add(a);
            } catch (XmlAtomicValueCastException e) {
                // This should not happen, but ...
                throw new RuntimeException();
            }
        }
    }

    public XsNumber subtract(XsNumber a) {
        if (a.isA(UT.FLOAT) || a.isA(UT.DECIMAL)) {
            return new XsFloat(m_value - a.castAsFloat());
        } else {
            try {
                return (castAs(a.getUberType(), null)).castAsNumber().subtract(a);
            } catch (XmlAtomicValueCastException e) {
                // This should not happen, but ...
                throw new RuntimeException();
            }
        }
    }

    public XsNumber multiply(XsNumber a) {
        if (a.isA(UT.FLOAT) || a.isA(UT.DECIMAL)) {
            return new XsFloat(m_value * a.castAsFloat());
        } else {
            try {
                return (castAs(a.getUberType(), null)).castAsNumber().multiply(a);
            } catch (XmlAtomicValueCastException e) {
                // This should not happen, but ...
                throw new RuntimeException();
            }
        }
    }

    public XsNumber divide(XsNumber a, int scale, int roundingMode) {
        if (a.isA(UT.FLOAT) || a.isA(UT.DECIMAL)) {
            // The float path ignores scale and roundingMode; they are only passed on when
            // delegating.
            return new XsFloat(m_value / a.castAsFloat());
        } else {
            try {
                return (castAs(a.getUberType(), null)).castAsNumber().divide(a, scale, roundingMode);
            } catch (XmlAtomicValueCastException e) {
                // This should not happen, but ...
                throw new RuntimeException();
            }
        }
    }

    public XsNumber mod(XsNumber a) {
        if (a.isA(UT.FLOAT) || a.isA(UT.DECIMAL)) {
            // Java's float remainder takes the sign of the dividend, e.g. -5.5 % 2 gives -1.5.
            return new XsFloat(m_value % a.castAsFloat());
        } else {
            try {
                return (castAs(a.getUberType(), null)).castAsNumber().mod(a);
            } catch (XmlAtomicValueCastException e) {
                // This should not happen, but ...
                throw new RuntimeException();
            }
        }
    }

    public XsNumber negate() {
        // Negating zero yields negative zero, which still prints as "0.0E0".
        return new XsFloat(-m_value);
    }

    public boolean isNaN() {
        return Float.isNaN(m_value);
    }


    // ========================================================================
    // Serialization & conversion
    // ========================================================================

    public String getSerializedForm(SerializationContext parentSC) {
        return canonicalForm(m_value);
    }

    /**
     * Uses "Infinity" spellings and prints whole values without a fraction, e.g. 3.0f gives "3".
     * Casting to int saturates, so 1e10f does not equal its int cast and goes to the compressed
     * Float.toString branch.
     */
    public String getLegacySerializedForm(SerializationContext parentsc) {
        if (Float.isNaN(m_value)) {
            return "NaN";
        } else if (Float.isInfinite(m_value)) {
            return m_value > 0 ? "Infinity" : "-Infinity";
        } else {
            int i = (int) m_value;
            if (m_value == i) {
                return Integer.toString(i);
            } else {
                return compressNumberString(Float.toString(m_value));
            }
        }
    }

    public String castAsString() {
        return canonicalForm(m_value);
    }

    /**
     * NaN and both zeros are false; every other value, infinities included, is true.
     */
    public boolean castAsBoolean() {
        if (Float.isNaN(m_value)) {
            return false;
        } else if (Float.isInfinite(m_value)) {
            // INF and -INF are treated as true
            return true;
        } else {
            return (m_value != 0f) ? true : false;
        }
    }

    public float castAsFloat() {
        return m_value;
    }

    public double castAsDouble() {
        return m_value;
    }

    public BigDecimal castAsDecimal() {
        // new BigDecimal(double) keeps the exact binary value, so 0.1f becomes
        // 0.100000001490116119384765625. It throws NumberFormatException for NaN or an infinity.
        return new BigDecimal(castAsDouble());
    }

    public BigInteger castAsInteger() {
        // toBigInteger truncates toward zero, so -2.7 gives -2.
        return castAsDecimal().toBigInteger();
    }

    public long castAsLong() {
        // The BigInteger narrowing calls keep only the low-order bits, so out-of-range values wrap
        // rather than saturate.
        return castAsInteger().longValue();
    }

    public int castAsInt() {
        return castAsInteger().intValue();
    }

    public short castAsShort() {
        return castAsInteger().shortValue();
    }

    public byte castAsByte() {
        return castAsInteger().byteValue();
    }

    public XsUnsignedLong castAsUnsignedLong() {
        // Each unsigned wrapper receives the value through the next-wider signed cast.
        return new XsUnsignedLong(castAsInteger());
    }

    public XsUnsignedInt castAsUnsignedInt() {
        return new XsUnsignedInt(castAsLong());
    }

    public XsUnsignedShort castAsUnsignedShort() {
        return new XsUnsignedShort(castAsInt());
    }

    public XsUnsignedByte castAsUnsignedByte() {
        return new XsUnsignedByte(castAsShort());
    }

    public int hashCode() {
        // Both zeros hash to 0 so they agree with each other; every other value uses its bit
        // pattern.
        return m_value == 0f ? 0 : Float.floatToIntBits(m_value);
    }

    // -------------------------------------------------------------------------
    // XmlAtomicValue3 implementation
    // -------------------------------------------------------------------------
    /** Return the absolute value of this number.
    */
    public XmlAtomicValue abs() {
        // -INF maps to the shared POSITIVE_INFINITY. NaN stays as it is. Negative zero satisfies
        // m_value >= 0, so it is returned unchanged.
        if (m_value == Float.POSITIVE_INFINITY) {
            return this;
        } else if (m_value == Float.NEGATIVE_INFINITY) {
            return POSITIVE_INFINITY;
        } else if (Float.isNaN(m_value)) {
            return this;
        } else if (m_value >= 0) {
            return this;
        } else {
            return new XsFloat(-m_value);
        }
    }


    // -------------------------------------------------------------------------
    // XmlAtomicValueSigned implementation
    // -------------------------------------------------------------------------

    public int signum() {
      // Infinities give ±1, while NaN and both zeros give 0.
      if (m_value == Float.POSITIVE_INFINITY) {
            return 1;
        } else if (m_value == Float.NEGATIVE_INFINITY) {
            return -1;
        } else if (Float.isNaN(m_value)) {
            return 0;
        } else if (m_value == 0) {
            return 0;
        } else {
            return m_value > 0 ? 1 : -1;
        }
    }


}
