/*
 * Represents an XML Schema double as an immutable atomic value that holds one Java double in
 * m_value. Strings enter through compile, parseDouble or the String constructor, and values leave
 * through the canonical and legacy string forms or the castAs conversions. Every arithmetic
 * result, and compile, goes through makeDouble, which hands back shared instances for NaN, the two
 * infinities and the integral values 0 to 4095. The static fields must stay in their present
 * order, because ONE and ZERO call makeDouble, and that needs the cache and the special constants
 * to exist already.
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
import com.tibco.xml.data.primitive.XmlDouble;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

public class XsDouble
    extends XsNumber
    implements XmlAtomicValue3
             , XmlAtomicValueSigned
             , XmlDouble
{

    // Static data members

    public final static ExpandedName NAME =
        ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "double");

    // Shared instances for the integral values 0..4095
    private static final XsDouble[] SMALL_INT_CACHE = new XsDouble[4096];
    static {
        // Fills every slot before ONE and ZERO below call makeDouble. If those fields came first,
        // makeDouble would index a null array.
        for (int i = 0; i < SMALL_INT_CACHE.length; i++) {
            SMALL_INT_CACHE[i] = new XsDouble(i);
        }
    }

    public final static XsDouble NaN = new XsDouble(Double.NaN);
    public final static XsDouble POSITIVE_INFINITY = new XsDouble(Double.POSITIVE_INFINITY);
    public final static XsDouble NEGATIVE_INFINITY = new XsDouble(Double.NEGATIVE_INFINITY);
    public final static XsDouble MAX_VALUE = new XsDouble(Double.MAX_VALUE);
    public final static XsDouble MIN_VALUE = new XsDouble(Double.MIN_VALUE);

    public final static XsDouble ONE = makeDouble(1);
    public final static XsDouble ZERO = makeDouble(0);

    /**
     * Shares instances where possible, for example 7.0 returns SMALL_INT_CACHE[7], while 7.5, -3.0
     * and 5000.0 each get a new object. Negative zero casts to 0 and compares equal to 0, so it
     * maps to the cached positive zero. For huge values the int cast saturates, d == i fails, and
     * a new object is built.
     */
    public static XsDouble makeDouble(double d) {
        if (Double.isNaN(d)) return NaN;
        if (Double.POSITIVE_INFINITY == d) return POSITIVE_INFINITY;
        if (Double.NEGATIVE_INFINITY == d) return NEGATIVE_INFINITY;
        int i = (int) d;
        if (d == i) {
            if ((i < 0) || (i >= SMALL_INT_CACHE.length)){
                return new XsDouble(d);
            }
            return SMALL_INT_CACHE[i];
        }
        return new XsDouble(d);
    }

    // Other Data members

    protected final double m_value;

    /**
     * Parse failures are rethrown as cast exceptions that carry the same source, target and cause.
     */
    public XsDouble(String s)
        throws XmlAtomicValueCastException
    {
        super();

        try {
            m_value = parseDouble(s);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(
                e.getSource(),
                e.getTarget(),
                e.getCause());
        }
    }

    public XsDouble(double d)
    {
        super();

        m_value = d;
    }

    public XsDouble(Double d)
    {
        super();

        if (null != d) {
            m_value = d;
        } else {
            throw new NullPointerException();
        }
    }

    /**
     * Unlike compile, this does not reject strings that contain f, F, d or D. Java's parser
     * accepts such suffixes, for example "1.5d".
     */
    public static double parseDouble(String source)
        throws XmlAtomicValueParseException
    {
        // Valid forms are:
        // [+-]?digits[eE][+-]?digits
        // [+-]?[0-9]+([[.][0-9]*])?
        // [+-]?[.][0-9]+
        // NaN|INF|-INF

        source = trim(source);

        try {
            if (source.equals("NaN")) return Double.NaN;
            if (source.equals("INF")) return Double.POSITIVE_INFINITY;
            if (source.equals("-INF")) return Double.NEGATIVE_INFINITY;

            // A word such as "Infinity" that Java accepts parses to an infinite value, which the
            // check below rejects. Only the exact spellings above map to the infinities.
            double d = Double.parseDouble(source);

            // Disallow Inf and out-of-range
            if (Double.isInfinite(d)) {
                throw new XmlAtomicValueParseException(source, NAME, new Exception("out of range"));
            }

            return d;
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(source, NAME);
        }
    }

    public static XsDouble compile(String source)
        throws XmlAtomicValueParseException
    {
        // Valid forms are:
        // [+-]?digits[eE][+-]?digits
        // [+-]?[0-9]+([[.][0-9]*])?
        // [+-]?[.][0-9]+
        // NaN|INF|-INF

        source = trim(source);

        try {
            if (source.equals("NaN")) return NaN;
            if (source.equals("INF")) return POSITIVE_INFINITY;
            if (source.equals("-INF")) return NEGATIVE_INFINITY;

            // Disallow all the other weird forms that we're not interested in.
            if (source.indexOf('f') >= 0) {
                throw new XmlAtomicValueParseException(source, NAME);
            }
            if (source.indexOf('F') >= 0) {
                throw new XmlAtomicValueParseException(source, NAME);
            }
            if (source.indexOf('d') >= 0) {
                throw new XmlAtomicValueParseException(source, NAME);
            }
            if (source.indexOf('D') >= 0) {
                throw new XmlAtomicValueParseException(source, NAME);
            }

            double d = Double.parseDouble(source);

            // Disallow Inf and out-of-range
            if (Double.isInfinite(d)) {
                throw new XmlAtomicValueParseException(source, NAME, new Exception("out of range"));
            }

            // Routes through makeDouble, so "3" and "3.0" both yield the cached instance for 3.
            return makeDouble(d);
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(source, NAME);
        }
    }

    // Basic properties accessors

    public XmlUberType getUberType()
    {
        return UT.DOUBLE;
    }

    public ExpandedName getTypeName()
    {
        return NAME;
    }

    /**
     * Matches only the double type name itself. A null argument throws, because equals is called
     * on it.
     */
    public boolean isEqualOrDerived(ExpandedName typeName)
    {
        return typeName.equals(NAME);
    }

    public boolean isUnknownType()
    {
        return false;
    }

    // Serialization and parsing

    public static String canonicalForm(double d)
    {
        if (d == Double.POSITIVE_INFINITY) return "INF";
        if (d == Double.NEGATIVE_INFINITY) return "-INF";
        if (Double.isNaN(d)) return "NaN";
        // Also catches negative zero, since -0.0 == 0.0, so both give "0.0E0" and no sign is
        // written.
        if (d == 0.0d) return "0.0E0";

        // Extract the fraction and the exponent and normalize.

        String digitString = Double.toString(d);

        int sign = 0;
        if (digitString.charAt(0) == '-') {
            sign = 1;
            digitString = digitString.substring(sign);
        }

        int exponent = 0;
        BigDecimal fraction;

        // Splits the output of Double.toString into a mantissa and an exponent. For example,
        // "1.0E-5" gives a fraction of 1.0 and an exponent of -5, while "123.45" has no E, so the
        // exponent starts at 0.
        int exponentIndex = digitString.indexOf('E');
        if (0 > exponentIndex) {
            fraction = new BigDecimal(digitString);
        } else {
            fraction = new BigDecimal(digitString.substring(0,exponentIndex));
            exponent = Integer.parseInt(digitString.substring(exponentIndex + 1));
        }

        if (0 != fraction.compareTo(DECIMAL_ZERO)) {
            // Shifts the decimal point until the fraction lies from DECIMAL_ONE up to below
            // DECIMAL_TEN, and balances each shift in the exponent. For example, 123.45 becomes
            // 12.345 with exponent 1, then 1.2345 with exponent 2, and 0.05 becomes 0.5 with
            // exponent -1, then 5.0 with exponent -2.
            while (fraction.compareTo(DECIMAL_ONE) < 0) {
                fraction = fraction.movePointRight(1);
                exponent--;
            }
            while (fraction.compareTo(DECIMAL_TEN) >= 0) {
                fraction = fraction.movePointLeft(1);
                exponent++;
            }
        }

        StringBuffer sb = new StringBuffer();

        if (0 != sign) sb.append('-');

        sb.append(XsDecimal.canonicalForm(fraction));
        sb.append('E');
        sb.append(exponent);

        return sb.toString();
    }

    public String getLegacySerializedForm(SerializationContext context)
    {
        return legacyForm(m_value);
    }

    /**
     * Uses the words "Infinity" and "-Infinity" rather than the schema spellings INF and -INF. A
     * value that fits in an int prints without a fraction, so 5.0 gives "5" and -0.0 gives "0".
     */
    public static String legacyForm(double dbl)
    {
        if (Double.isNaN(dbl)) return "NaN";
        if (Double.isInfinite(dbl)) return dbl > 0 ? "Infinity" : "-Infinity";
        int intVal = (int)dbl;
        if (dbl == (double)intVal) return Integer.toString(intVal);
        // Reached only for non-integral values and values outside the int range.
        return compressNumberString(Double.toString(dbl));
    }

    // Non-standard functions

    public XmlOperandSum sum(XmlOperandSum rhs)
        throws XmlAtomicValueCastException
    {
        return makeDouble(castAsDouble() + rhs.castAsDouble());
    }

    /**
     * NaN and infinities skip the division. An infinite value keeps its sign for a positive count
     * and flips it otherwise.
     */
    public XmlOperandSum divide(int count)
    {
        if (1 == count) return this;
        if (Double.isNaN(m_value)) return this;
        if (Double.isInfinite(m_value)) return count > 0 ? this : negate();
        return makeDouble(m_value / count);
    }

    // Derived from XmlAtomicValue3.

    public XsNumber add(XsNumber rhs)
    {
        return makeDouble(castAsDouble() + rhs.castAsDouble());
    }

    public XsNumber subtract(XsNumber rhs)
    {
        return makeDouble(castAsDouble() - rhs.castAsDouble());
    }

    public XsNumber multiply(XsNumber rhs)
    {
        return makeDouble(castAsDouble() * rhs.castAsDouble());
    }

    /**
     * Plain IEEE division. Dividing by zero gives an infinity or NaN, which makeDouble turns into
     * the shared constants.
     */
    public XsNumber divide(XsNumber rhs, int precision, int scale)
    {
        return makeDouble(castAsDouble() / rhs.castAsDouble());
    }

    /**
     * Java's remainder takes the sign of the dividend, for example -7 % 3 gives -1, and 7 % -3
     * gives 1.
     */
    public XsNumber mod(XsNumber rhs)
    {
        return makeDouble(castAsDouble() % rhs.castAsDouble());
    }

    public XsNumber negate()
    {
        return makeDouble(-m_value);
    }

    public boolean isNaN()
    {
        return Double.isNaN(m_value);
    }

    // Derived from XmlAtomicValue

    public String getSerializedForm(SerializationContext aSCtx)
    {
        return canonicalForm(m_value);
    }

    public String castAsString()
    {
        return canonicalForm(m_value);
    }

    public boolean castAsBoolean()
        throws XmlAtomicValueCastException
    {
        // NaN is false, any other nonzero value including an infinity is true, and both zeros are
        // false.
        if (Double.isNaN(m_value)) return false;
        if (Double.isInfinite(m_value)) return true;
        if (0.0d != m_value) return true;
        return false;
    }

    public float castAsFloat()
    {
        return (float)m_value;
    }

    public double castAsDouble()
    {
        return m_value;
    }

    public BigDecimal castAsDecimal()
        throws XmlAtomicValueCastException
    {
        if (Double.isNaN(m_value)) throw new XmlAtomicValueCastException(this, XsDecimal.NAME);
        if (Double.isInfinite(m_value)) throw new XmlAtomicValueCastException(this, XsDecimal.NAME);

        // BigDecimal(double) keeps the exact binary value, so 0.1 becomes
        // 0.1000000000000000055511151231257827021181583404541015625 and not 0.1.
        return new BigDecimal(m_value);
    }

    public BigInteger castAsInteger()
        throws XmlAtomicValueCastException
    {
        // toBigInteger drops the fraction toward zero, so 3.9 gives 3 and -3.9 gives -3. The
        // narrower casts below also truncate, and they keep only the low-order bits when the value
        // is out of range.
        return castAsDecimal().toBigInteger();
    }

    public long castAsLong()
        throws XmlAtomicValueCastException
    {
        return castAsDecimal().longValue();
    }

    public int castAsInt()
        throws XmlAtomicValueCastException
    {
        return castAsDecimal().intValue();
    }

    public short castAsShort()
        throws XmlAtomicValueCastException
    {
        return castAsDecimal().shortValue();
    }

    public byte castAsByte()
        throws XmlAtomicValueCastException
    {
        return castAsDecimal().byteValue();
    }

    public XsUnsignedLong castAsUnsignedLong()
        throws XmlAtomicValueCastException
    {
        // Each unsigned cast builds on the next wider signed cast of the same value. Any range
        // check is left to the constructor that is called.
        return new XsUnsignedLong(castAsInteger());
    }

    public XsUnsignedInt castAsUnsignedInt()
        throws XmlAtomicValueCastException
    {
        return new XsUnsignedInt(castAsLong());
    }

    public XsUnsignedShort castAsUnsignedShort()
        throws XmlAtomicValueCastException
    {
        return new XsUnsignedShort(castAsInt());
    }

    public XsUnsignedByte castAsUnsignedByte()
        throws XmlAtomicValueCastException
    {
        return new XsUnsignedByte(castAsShort());
    }

    // Derived from XmlNumber

    public XmlNumber floor()
    {
        if (Double.isNaN(m_value)) return this;
        if (Double.isInfinite(m_value)) return this;

        // Rounds toward negative infinity, so -2.5 gives -3.0, which is negative and therefore a
        // new instance rather than a cached one.
        return XsDouble.makeDouble(Math.floor(m_value));
    }

    // Derived from Object

    public int hashCode()
    {
        // Gives 0.0 and -0.0 the same hash, because their raw bit patterns differ.
        if (m_value == 0.0d) return 0;

        long bits = Double.doubleToLongBits(m_value);
        // The shift binds tighter than ^, and after the cast to int only the low 32 bits remain,
        // so the result equals Double.hashCode. doubleToLongBits folds every NaN into one pattern,
        // so all NaNs hash alike.
        return (int)(bits ^ bits >> 32);
    }

    public XmlAtomicValue abs()
    {
        if (m_value == Double.POSITIVE_INFINITY) {
            return this;
        } else if (m_value == Double.NEGATIVE_INFINITY) {
            // Returns the shared constant instead of building a new instance.
            return XsDouble.POSITIVE_INFINITY;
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
            // NaN has no sign, so it reports 0, the same as zero.
            return 0;
        } else if (m_value == 0.0) {
            return 0;
        } else {
            return (m_value > 0) ? 1 : -1;
        }
    }
}
