/*
 * Represents xs:positiveInteger as a final BigInteger. Both constructors and the parse path reject
 * values that are not greater than zero. Arithmetic stays in this type when the other operand isA
 * positiveInteger; otherwise this value is cast to the other operand's uber type, and that type
 * performs the operation. Primitive casts use BigInteger's truncating narrowing conversions.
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
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "positiveInteger");

    public static final XsPositiveInteger ONE = new XsPositiveInteger(BigInteger.ONE);

    private final BigInteger value;

    /**
     * Malformed text raises NumberFormatException, which is reported as a parse error on the
     * original string. Zero or a negative value fails inside requirePositive, with a cause saying
     * it must be greater than zero.
     */
    public static BigInteger parsePositiveInteger(String val) throws XmlAtomicValueParseException {
        try {
            return requirePositive(new BigInteger(trim(val)));
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(val, NAME);
        }
    }

    public static XsPositiveInteger compile(String val) throws XmlAtomicValueParseException {
        return new XsPositiveInteger(parsePositiveInteger(val));
    }

    /**
     * Checked parse errors are rethrown as unchecked NumberFormatException, so any arithmetic
     * result of zero or less throws at construction; for example, subtracting 7 from 5 gives -2
     * and throws.
     */
    public XsPositiveInteger(BigInteger integer) throws NumberFormatException {
        try {
            this.value = requirePositive(integer);
        } catch (XmlAtomicValueParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    public XsPositiveInteger(int val) throws NumberFormatException {
        try {
            this.value = requirePositive(BigInteger.valueOf(val));
        } catch (XmlAtomicValueParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    /**
     * Only signum 1 passes, so 0 is rejected along with negatives.
     */
    private static BigInteger requirePositive(BigInteger n)
            throws XmlAtomicValueParseException {
        if (n.signum() > 0) {
            return n;
        }
        
        throw new XmlAtomicValueParseException(n.toString(),  NAME, new Exception("must be greater than zero"));
    }

    public XmlUberType getUberType() {
        return UT.POSITIVE_INTEGER;
    }
    public ExpandedName getTypeName() {
        return NAME;
    }
    /**
     * True only for this type name and the three named ancestor types; any other name returns
     * false.
     */
    public boolean isEqualOrDerived(ExpandedName type) {
        if (type.equals(NAME))
            return true;
        if (type.equals(XsNonNegativeInteger.NAME))
            return true;
        if (type.equals(XsInteger.NAME))
            return true;
        if (type.equals(XsDecimal.NAME))
            return true;
        return false;
    }
    public boolean isUnknownType() {
        return false;
    }

    /**
     * An integer is its own floor, so the instance itself is returned.
     */
    public XmlNumber floor() {
        return this;
    }
    
    /**
     * With a same-type operand the BigIntegers are added; otherwise this value is cast to the
     * operand's type and the sum is delegated to it.
     */
    public XmlOperandSum sum(XmlOperandSum rhs) throws XmlAtomicValueCastException {
        if (rhs.isA(getUberType())) {
            return new XsPositiveInteger(value.add(rhs.castAsInteger()));
        }
        return castAs(rhs.getUberType(), null).castAsNumber().sum(rhs);
    }

    /**
     * BigInteger.divide truncates, so 7 divided by 2 gives 3. A quotient of 0 (for example 1
     * divided by 2) or a negative divisor throws NumberFormatException, and a divisor of 0 throws
     * ArithmeticException.
     */
    public XmlOperandSum divide(int rhs) {
        if (1 == rhs) return this;
        return new XsPositiveInteger(value.divide(BigInteger.valueOf(rhs)));
    }
    
    /**
     * Cast exceptions are checked but add declares none, so they are wrapped in
     * RuntimeWrapException.
     */
    public XsNumber add(XsNumber rhs) {
        if (rhs.isA(getUberType())) {
            try {
                return new XsPositiveInteger(value.add(rhs.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
        try {
            return castAs(rhs.getUberType(), null).castAsNumber().add(rhs);
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public XsNumber subtract(XsNumber rhs) {
        if (rhs.isA(getUberType())) {
            try {
                return new XsPositiveInteger(value.subtract(rhs.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
        try {
            return castAs(rhs.getUberType(), null).castAsNumber().subtract(rhs);
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public XsNumber multiply(XsNumber rhs) {
        if (rhs.isA(getUberType())) {
            try {
                return new XsPositiveInteger(value.multiply(rhs.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
        try {
            return castAs(rhs.getUberType(), null).castAsNumber().multiply(rhs);
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * A same-type divisor uses integer division and ignores scale and mode: 7 divided by 2 gives
     * 3.
     */
    public XsNumber divide(XsNumber rhs, int scale, int mode) {
        if (rhs.isA(getUberType())) {
            try {
                return new XsPositiveInteger(value.divide(rhs.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
        try {
            return castAs(rhs.getUberType(), null).castAsNumber().divide(rhs,
                    scale, mode);
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    /**
     * An exact division leaves 0 (6 mod 3), and a zero result cannot be a positiveInteger, so the
     * constructor throws.
     */
    public XsNumber mod(XsNumber rhs) {
        if (rhs.isA(getUberType())) {
            try {
                return new XsPositiveInteger(value.mod(rhs.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
        try {
            return castAs(rhs.getUberType(), null).castAsNumber().mod(rhs);
        } catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }
    /**
     * The negation of a positive value is negative, so it is held as an XsNonPositiveInteger.
     */
    public XsNumber negate() {
        return new XsNonPositiveInteger(value.negate());
    }

    public boolean isNaN() {
        return false;
    }
    public String getLegacySerializedForm(SerializationContext ctx) {
        return value.toString();
    }
    public String getSerializedForm(SerializationContext ctx) {
        return value.toString();
    }
    public String castAsString() {
        return value.toString();
    }
    public boolean castAsBoolean() {
        // The value is always greater than zero, so this is true for every instance.
        return (value.compareTo(BigInteger.ZERO) != 0);
    }
    public float castAsFloat() {
        return value.floatValue();
    }
    public double castAsDouble() {
        return value.doubleValue();
    }
    /**
     * Built from the decimal string, so the result has scale 0.
     */
    public BigDecimal castAsDecimal() {
        return new BigDecimal(value.toString());
    }
    public BigInteger castAsInteger() {
        return value;
    }
    /**
     * longValue keeps only the low 64 bits, so values above Long.MAX_VALUE wrap around.
     */
    public long castAsLong() {
        return (long) value.longValue();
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
        // The value is narrowed to long before the unsigned constructor ever sees it; the short
        // and byte casts below narrow the same way.
        long v = value.longValue();
        return new XsUnsignedInt(v);
    }
    public XsUnsignedShort castAsUnsignedShort() {
        int v = value.intValue();
        return new XsUnsignedShort(v);
    }
    public XsUnsignedByte castAsUnsignedByte() {
        short v = value.shortValue();
        return new XsUnsignedByte(v);
    }
    public int hashCode() {
        return value.hashCode();
    }
    /**
     * Every valid instance is positive, so it is its own absolute value; the exception is raised
     * only if that invariant did not hold.
     */
    public XmlAtomicValue abs() {
        if (value.signum() > 0) {
            return this;
        }
        throw new RuntimeException();
    }
    public int signum() {
        return value.signum();
    }
}
