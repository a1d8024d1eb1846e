/*
 * Holds an xs:integer as an arbitrary-precision BigInteger and implements its parsing, type
 * checks, arithmetic and casts. Each binary operation checks whether the operand is of this uber
 * type. If so, it computes with BigInteger; otherwise this value is cast to the operand's uber
 * type and that number class performs the operation. Checked cast failures in the XsNumber
 * operations are rethrown as RuntimeWrapException. ONE and ZERO are shared constant instances.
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
import com.tibco.xml.data.primitive.XmlInteger;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * An implementation of a XML Schema xs:integer atomic value.
 * 
 */
public class XsInteger extends XsNumber implements XmlInteger, XmlAtomicValueSigned {

    static public final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "integer");

    static public final XsInteger ONE = new XsInteger(BigInteger.ONE);

    static public final XsInteger ZERO = new XsInteger(BigInteger.ZERO);

    /**
     * Shared empty-sequence integer, whose sum with another empty value falls back to ZERO above.
     */
    static public final XmlInteger EMPTY_SEQUENCE = XsIntegerEmptySequence.getInstance();

    /**
     * BigInteger accepts only an optional sign and decimal digits, so "1.0", "1e3" or an empty
     * string fail; the exception names the untrimmed input.
     */
    public static BigInteger parseInteger(String str) throws XmlAtomicValueParseException {
        try {
            return new BigInteger(trim(str));
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(str, NAME, e);
        }
    }

    public static XsInteger compile(String str) throws XmlAtomicValueParseException {
        return new XsInteger(parseInteger(str));
    }

    private final BigInteger value;

    /**
     * 
     * @param str string representation of the number
     */
    public XsInteger(String str) {
        // Unlike compile, a malformed string here throws the unchecked NumberFormatException
        // directly.
        value = new BigInteger(trim(str));
    }

    /**
     * BigInteger is immutable, so the reference is stored directly.
     */
    public XsInteger(BigInteger value) {
        this.value = value;
    }

    public XsInteger(int value) {
        this.value = BigInteger.valueOf(value);
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public XmlUberType getUberType() {
        return UT.INTEGER;
    }

    /**
     * Matches only xs:integer and xs:decimal; derived types such as xs:long give false.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) {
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

    public XmlOperandSum sum(XmlOperandSum operand) throws XmlAtomicValueCastException {
        XmlUberType thisUberType = getUberType();
        XmlUberType thatUberType = operand.getUberType();
        // Matching operands are read with castAsInteger and summed without overflow; other
        // operands get this value promoted to their type, which performs the sum.
        if (thatUberType.isA(thisUberType)) {
            BigInteger sum = value.add(operand.castAsInteger());
            return new XsInteger(sum);
        } else {
            return castAs(thatUberType, null).castAsNumber().sum(operand);
        }
    }

    public XmlOperandSum divide(int divisor) {
        // Divisor 1 returns this instance. BigInteger.divide truncates toward zero (7/2 gives 3,
        // -7/2 gives -3) and throws ArithmeticException for zero.
        if (1 == divisor) {
            return this;
        }
        return new XsInteger(value.divide(BigInteger.valueOf(divisor)));
    }

    public XsNumber add(XsNumber left) {
        XmlUberType thisUberType = getUberType();
        XmlUberType thatUberType = left.getUberType();
        if (left.isA(thisUberType)) {
            try {
                // BigInteger arithmetic has no overflow, so results grow as needed.
                return new XsInteger(value.add(left.castAsInteger()));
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
                // The result is this value minus the operand.
                return new XsInteger(value.subtract(left.castAsInteger()));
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
                // Products are exact at any size, e.g. 2^63 times 2 gives 2^64.
                return new XsInteger(value.multiply(left.castAsInteger()));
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

    public XsNumber divide(XsNumber left, int precision, int scale) {
        XmlUberType thisUberType = getUberType();
        XmlUberType thatUberType = left.getUberType();
        if (left.isA(thisUberType)) {
            try {
                // Matching operands use truncating integer division, so 7 / 2 gives 3; precision
                // and scale only reach the delegated branch. A zero divisor throws
                // ArithmeticException.
                return new XsInteger(value.divide(left.castAsInteger()));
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
                // BigInteger.remainder takes the sign of the dividend, so -7 mod 3 gives -1. A zero
                // modulus throws ArithmeticException.
                return new XsInteger(value.remainder(left.castAsInteger()));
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
        // Negation is exact for every value, since BigInteger has no minimum.
        return new XsInteger(value.negate());
    }

    public boolean isNaN() {
        return false;
    }

    public String getLegacySerializedForm(SerializationContext sc) {
        return value.toString();
    }

    public String castAsString() {
        return value.toString();
    }

    public boolean castAsBoolean() {
        // Any non-zero value, positive or negative, is true.
        return value.compareTo(BigInteger.ZERO) != 0;
    }

    public float castAsFloat() {
        // Magnitudes beyond the float range become infinity, and large values lose low digits.
        return value.floatValue();
    }

    public double castAsDouble() {
        // Likewise rounds to the nearest double, with infinity past the double range.
        return value.doubleValue();
    }

    public BigDecimal castAsDecimal() {
        return new BigDecimal(value);
    }

    public BigInteger castAsInteger() {
        return value;
    }

    public long castAsLong() {
        // The long, int, short and byte casts keep only the low-order bits, so 2^64 + 5 becomes 5
        // as a long and 300 becomes 44 as a byte.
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
        // The value is first narrowed to its low 64 bits by longValue.
        return new XsUnsignedInt(value.longValue());
    }

    public XsUnsignedShort castAsUnsignedShort() {
        // Narrowed to the low 32 bits before construction.
        return new XsUnsignedShort(value.intValue());
    }

    public XsUnsignedByte castAsUnsignedByte() {
        // Narrowed to the low 16 bits before construction.
        return new XsUnsignedByte(value.shortValue());
    }

    public XmlNumber floor() {
        // An integer is its own floor.
        return this;
    }

    public int hashCode() {
        // Delegates to BigInteger, so equal values hash equally regardless of instance.
        return value.hashCode();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlAtomicValueSigned#abs()
     */
    public XmlAtomicValue abs() {
        // Non-negative values return this instance; negatives get a new positive value.
        if (value.signum() >= 0) {
            return this;
        } else {
            return new XsInteger(value.abs());
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlAtomicValueSigned#signum()
     */
    public int signum() {
        // Returns -1, 0 or 1 as BigInteger does.
        return value.signum();
    }

}
