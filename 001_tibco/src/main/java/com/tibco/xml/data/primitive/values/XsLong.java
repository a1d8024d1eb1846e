/*
 * Holds an xs:long as a primitive long and implements its parsing, type checks, arithmetic and
 * casts. Each binary operation first asks whether the operand is of this value's uber type. If so,
 * it computes directly in long arithmetic; otherwise it casts this value to the operand's uber
 * type and lets that number class perform the operation. Checked cast failures in the XsNumber
 * operations are rethrown as RuntimeWrapException because those methods declare none. The stored
 * value is final, so operations return new objects or this.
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
 * An implementation of a XML Schema xs:long atomic value.
 */

public class XsLong extends XsNumber implements XmlAtomicValueSigned {

    static public final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "long");

    static public final XsLong MAX_VALUE = new XsLong(Long.MAX_VALUE);

    static public final XsLong MIN_VALUE = new XsLong(Long.MIN_VALUE);

    /**
     * Trims before parsing. Text outside the long range, such as "9223372036854775808", or text
     * with a fraction or exponent fails with NumberFormatException, which is reported with the
     * untrimmed input as source.
     */
    public static long parseLong(String str) throws XmlAtomicValueParseException {
        try {
            return Long.parseLong(trim(str));
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(str, NAME, e);
        }
    }

    public static XsLong compile(String str) throws XmlAtomicValueParseException {
        return new XsLong(parseLong(str));
    }

    private final long value;

    /**
     * 
     * @param str string representation of the number
     * @throws XmlAtomicValueCastException
     */
    public XsLong(String str) throws XmlAtomicValueCastException {
        // Parse failures are rethrown as a cast exception carrying the same source, target and
        // cause, for callers that treat string construction as a cast.
        try {
            value = parseLong(str);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

    public XsLong(long value) {
        this.value = value;
    }

    /**
     * Unboxes the argument, so a null Long throws NullPointerException.
     */
    public XsLong(Long value) {
        this.value = value.longValue();
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public XmlUberType getUberType() {
        return UT.LONG;
    }

    /**
     * Accepts only xs:long and the ancestors named here, xs:integer and xs:decimal; any other
     * name, including narrower integer types, gives false.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) {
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

    public boolean isUnknownType() {
        return false;
    }

    public XmlNumber floor() {
        return this;
    }

    public XmlOperandSum sum(XmlOperandSum right) throws XmlAtomicValueCastException {
        XmlUberType thisUberType = getUberType();
        XmlUberType thatUberType = right.getUberType();
        // Matching operands are read via castAsLong and added in long arithmetic; other operands
        // get this value promoted to their type, which then performs the sum.
        if (right.isA(thisUberType)) {
            return new XsLong(value + right.castAsLong());
        } else {
            return castAs(thatUberType, null).castAsNumber().sum(right);
        }
    }

    public XmlOperandSum divide(int divisor) {
        // Divisor 1 returns this instance. Otherwise long division truncates toward zero (7/2
        // gives 3, -7/2 gives -3), and a zero divisor throws ArithmeticException.
        if (1 == divisor) {
            return this;
        }
        return new XsLong(value / divisor);
    }

    public XsNumber add(XsNumber left) {
        XmlUberType thisUberType = getUberType();
        XmlUberType thatUberType = left.getUberType();
        if (left.isA(thisUberType)) {
            try {
                // Long addition wraps on overflow: MAX_VALUE plus 1 gives MIN_VALUE.
                return new XsLong(value + left.castAsLong());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(thatUberType, null).castAsNumber().add(left);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber subtract(XsNumber left) {
        XmlUberType thisUberType = getUberType();
        XmlUberType thatUberType = left.getUberType();
        if (left.isA(thisUberType)) {
            try {
                // The result is this value minus the operand, also wrapping on overflow.
                return new XsLong(value - left.castAsLong());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(thatUberType, null).castAsNumber().subtract(left);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber multiply(XsNumber left) {
        XmlUberType thisUberType = getUberType();
        XmlUberType thatUberType = left.getUberType();
        if (left.isA(thisUberType)) {
            try {
                // The product wraps on overflow, e.g. MAX_VALUE times 2 gives -2.
                return new XsLong(value * left.castAsLong());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(thatUberType, null).castAsNumber().multiply(left);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * In the long branch, the quotient is a decimal with precision decimal places, rounded by the
     * BigDecimal rounding mode given as scale: 7 / 2 gives 3.5.
     */
    public XsNumber divide(XsNumber left, int precision, int scale) {
        XmlUberType thisUberType = getUberType();
        XmlUberType thatUberType = left.getUberType();
        if (left.isA(thisUberType)) {
            try {
                // Both sides become BigDecimal, so the quotient keeps a fraction instead of
                // truncating as divide(int) does; a zero divisor throws ArithmeticException.
                return new XsDecimal(castAsDecimal().divide(left.castAsDecimal(), precision, scale));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(thatUberType, null).castAsNumber().divide(left, precision, scale);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber mod(XsNumber left) {
        XmlUberType thisUberType = getUberType();
        XmlUberType thatUberType = left.getUberType();
        if (left.isA(thisUberType)) {
            try {
                // The remainder takes the dividend's sign, so -7 mod 3 gives -1; a zero modulus
                // throws ArithmeticException.
                return new XsLong(value % left.castAsLong());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(thatUberType, null).castAsNumber().mod(left);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber negate() {
        // Negating MIN_VALUE overflows back to MIN_VALUE.
        return new XsLong(-value);
    }

    public boolean isNaN() {
        return false;
    }

    public String getLegacySerializedForm(SerializationContext sc) {
        return Long.toString(value);
    }

    public String castAsString() {
        return Long.toString(value);
    }

    /**
     * Widening is exact only up to 2^24 in magnitude; larger values round to the nearest float.
     */
    public float castAsFloat() {
        return value;
    }

    /**
     * Exact up to 2^53 in magnitude; 2^53 + 1 becomes 2^53.
     */
    public double castAsDouble() {
        return value;
    }

    public boolean castAsBoolean() {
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

    /**
     * The int, short and byte casts keep only the low-order bits, so 4294967297 becomes 1 as an
     * int and 300 becomes 44 as a byte.
     */
    public int castAsInt() {
        return (int) value;
    }

    public short castAsShort() {
        return (short) value;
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
        // Values above Integer.MAX_VALUE are capped before the int cast, e.g. 5000000000 becomes
        // 2147483647; negative values pass through unchanged.
        return new XsUnsignedShort((int) Math.min(value, Integer.MAX_VALUE));
    }

    public XsUnsignedByte castAsUnsignedByte() {
        // Likewise caps at Short.MAX_VALUE, so 40000 becomes 32767 before reaching the
        // constructor.
        return new XsUnsignedByte((short) Math.min(value, Short.MAX_VALUE));
    }

    public int hashCode() {
        return hashLong(value);
    }

    /**
     * Hashes the magnitude as 31 times its upper 32 bits plus its lower 32 bits, truncated to int,
     * then restores the sign: 5 hashes to 5, 2^32 + 3 to 31 + 3 = 34, and -5 to -5.
     */
    private static int hashLong(long lValue) {
        long value = lValue;
        int hash;
        boolean negative;

        if (value < 0) {
            negative = true;
            value = -value;
        } else {
            negative = false;
        }

        long upper = value >> 32;
        hash = 31 * (int) upper;
        // The compound assignment narrows the long sum back to int, dropping any carry beyond 32
        // bits.
        hash += value & 0xFFFFFFFFL;

        return negative ? -hash : hash;
    }

    public XmlAtomicValue abs() {
        // Non-negative values return this instance; MIN_VALUE negates to itself and stays
        // negative.
        if (value >= 0) {
            return this;
        }
        return new XsLong(-value);
    }

    public int signum() {
        if (value > 0) {
            return +1;
        }
        if (value < 0) {
            return -1;
        }
        return 0;
    }

}
