/*
 * Wraps a signed 8-bit xs:byte and implements the XPath number operations over it. Parsing goes
 * through parseByte, which both the compile factory and the String constructor use; the
 * constructor turns parse errors into cast errors. Each binary operation first checks whether the
 * other operand has the byte uber type. If it does, the work is done in Java int arithmetic and
 * the result is widened. Otherwise this value is cast to the other operand's uber type and the
 * call is re-dispatched there, so the wider type decides the result. Checked cast failures inside
 * the XsNumber operations are rethrown as RuntimeWrapException.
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
 * Holds an xs:byte as a Java byte, so the range is -128..127. Arithmetic between two bytes widens
 * the result to XsInt (XsDecimal for division), and mixed types are handled in the other operand's
 * type.
 */
public class XsByte extends XsNumber implements XmlAtomicValueSigned {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "byte");

    public static final XsByte MAX_VALUE = new XsByte(Byte.MAX_VALUE);
    public static final XsByte MIN_VALUE = new XsByte(Byte.MIN_VALUE);

    private final byte value;

    /**
     * Trims the input, then relies on Byte.parseByte, which accepts an optional sign and rejects
     * anything outside -128..127. So "127" parses, while "128" and "1.0" raise a parse exception
     * that carries the untrimmed input.
     */
    public static byte parseByte(String s) throws XmlAtomicValueParseException {
        try {
            return Byte.parseByte(trim(s));
        }
        catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(s, NAME);
        }
    }

    public static XsByte compile(String s) throws XmlAtomicValueParseException {
        byte n = parseByte(s);
        return new XsByte(n);
    }

    /**
     * Creates an XsByte from a String object.
     * The string is trimmed before it is parsed.
     */
    public XsByte(String s) throws XmlAtomicValueCastException {
        try {
            value = parseByte(s);
        }
        catch (XmlAtomicValueParseException e) {
            // Keeps the source, target type and cause of the parse failure but reports it as a
            // cast failure, since building from a String acts as a cast.
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

    public XsByte(byte value) {
        this.value = value;
    }

    /**
     * A null Byte makes the unboxing call throw NullPointerException.
     */
    public XsByte(Byte value) {
        this.value = value.byteValue();
    }

    public XmlUberType getUberType() {
        return UT.BYTE;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    @Override
    public boolean isEqualOrDerived(ExpandedName type) {
        // True for xs:byte and for each type above it in the integer chain (short, int, long,
        // integer, decimal); any other name, including the unsigned types, gives false.
        if (type.equals(NAME))
            return true;
        if (type.equals(XsShort.NAME))
            return true;
        if (type.equals(XsInt.NAME))
            return true;
        if (type.equals(XsLong.NAME))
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

    public XmlNumber floor() {
        // A byte is already a whole number, so flooring returns the same instance.
        return this;
    }

    public XmlOperandSum sum(XmlOperandSum that)
    throws XmlAtomicValueCastException {
        // Two bytes are added as ints, so 100 + 100 gives XsInt 200 rather than wrapping;
        // castAsByte on the other operand may throw the declared cast exception.
        if (that.isA(getUberType())) {
            return new XsInt(this.value + that.castAsByte());
        }

        // Otherwise this value is cast to the other operand's type, and that type's sum does the
        // work.
        return this.castAs(that.getUberType(), null).castAsNumber().sum(that);
    }

    public XmlOperandSum divide(int other) {
        // Dividing by one returns this instance without allocating a new one.
        if (1 == other)
            return this;

        // Java integer division truncates toward zero, so 7 divided by 2 gives 3 and -7 divided by
        // 2 gives -3; a zero divisor throws ArithmeticException.
        return new XsByte((byte) (this.value / other));
    }

    public XsNumber add(XsNumber that) {
        if (that.isA(getUberType())) {
            try {
                // always an XsInt
                return new XsInt(this.value + that.castAsByte());
            }
            catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }

        try {
            // Mixed-type addition is delegated to the other type after casting this value to it,
            // and a failed cast surfaces unchecked.
            return this.castAs(that.getUberType(), null).castAsNumber().add(that);
        }
        catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public XsNumber subtract(XsNumber that) {
        if (that.isA(getUberType())) {
            try {
                // always an XsInt
                return new XsInt(this.value - that.castAsByte());
            }
            catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }

        try {
            return this.castAs(that.getUberType(), null).castAsNumber().subtract(that);
        }
        catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public XsNumber multiply(XsNumber that) {
        if (that.isA(getUberType())) {
            try {
                // always an XsInt
                return new XsInt(this.value * that.castAsByte());
            }
            catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }

        try {
            return this.castAs(that.getUberType(), null).castAsNumber().multiply(that);
        }
        catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public XsNumber divide(XsNumber that, int scale, int roundingMode) {
        if (that.isA(getUberType())) {
            // Byte by byte gives a decimal to scale and roundingMode, e.g. 7 / 2 gives 3.5.
            try {
                // castAsDecimal is exact for every byte, and BigDecimal throws ArithmeticException
                // when the divisor is zero.
                return new XsDecimal(castAsDecimal().divide(that.castAsDecimal(), scale, roundingMode));
            }
            catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }

        try {
            return this.castAs(that.getUberType(), null).castAsNumber().divide(that, scale, roundingMode);
        }
        catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public XsNumber mod(XsNumber that) {
        if (that.isA(getUberType())) {
            // Java's remainder takes the sign of the dividend, so -7 mod 2 gives -1 and 7 mod -2
            // gives 1; a zero divisor throws ArithmeticException.
            try {
                // always an XsInt
                return new XsInt(this.value % that.castAsByte());
            }
            catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }

        try {
            return this.castAs(that.getUberType(), null).castAsNumber().mod(that);
        }
        catch (XmlAtomicValueCastException e) {
            throw new RuntimeWrapException(e);
        }
    }

    public XsNumber negate() {
        // always an XsInt, since the negation of the minimum byte does not fit in a byte
        return new XsInt(-this.value);
    }

    public boolean isNaN() {
        return false;
    }

    public String getLegacySerializedForm(SerializationContext ns) {
        return Byte.toString(value);
    }

    public String castAsString() {
        return Byte.toString(value);
    }

    public boolean castAsBoolean() {
        // The byte is widened for the comparison, so only zero maps to false.
        return value != 0.0f ? true : false;
    }

    public float castAsFloat() {
        return (float)value;
    }

    public double castAsDouble() {
        return (double)value;
    }

    public BigDecimal castAsDecimal() {
        // Every byte is exactly representable as a double, so the BigDecimal holds the exact
        // integer with scale zero.
        return new BigDecimal(castAsDouble());
    }

    public BigInteger castAsInteger() {
        // Goes through the decimal form; since it has no fraction, toBigInteger drops nothing.
        return castAsDecimal().toBigInteger();
    }

    public long castAsLong() {
        return value;
    }

    public int castAsInt() {
        return value;
    }

    public short castAsShort() {
        return value;
    }

    public byte castAsByte() {
        return value;
    }

    public XsUnsignedLong castAsUnsignedLong() {
        return new XsUnsignedLong(value);
    }

    public XsUnsignedInt castAsUnsignedInt() {
        return new XsUnsignedInt(value);
    }

    public XsUnsignedShort castAsUnsignedShort() {
        return new XsUnsignedShort(value);
    }

    public XsUnsignedByte castAsUnsignedByte() {
        return new XsUnsignedByte(value);
    }

    @Override
    public int hashCode() {
        // The value itself is the hash, so -5 hashes to -5.
        return value;
    }

    public XmlAtomicValue abs() {
        // Negative values are widened to XsInt because the absolute value of -128 is 128, which a
        // byte cannot hold.
        return value >= 0 ? (XmlAtomicValue) this : new XsInt(-value);
    }

    public int signum() {
        // Returns -1, 0 or +1 by direct comparison with zero.
        return value > 0 ? +1 : value < 0 ? -1 : 0;
    }
}
