/*
 * Holds an XML Schema unsignedByte as a short confined to 0..255. Parsing trims the text, reads it
 * with Short.parseShort and then applies checkRange, and each constructor passes through that
 * check. Arithmetic with another unsignedByte is done in int and returned as an XsInt, so results
 * may leave the byte range. With any other operand, this value is cast to that operand's type and
 * the operation is redone there. The cast methods widen or narrow the stored short.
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
 * A java implementation for the schema unsignedByte type.
 * 
 */
public class XsUnsignedByte
    extends XsNumber
    implements XmlAtomicValueSigned
{

    /**
     * Used as the type name and as the target type of parse and cast exceptions.
     */
    public final static ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "unsignedByte"); //$NON-NLS-1$ //$NON-NLS-2$

    // must not use Byte.MINVALUE and Byte.MAXVALUE, those are signed values
    // and our bytes are unsigned, ranging from 0 to 255.
    private final static short maxValue = 255;

    /**
     * Kept as shorts so the comparisons in checkRange need no conversion.
     */
    private final static short minValue = 0;

    /**
     * Always within 0..255, because both constructors route through checkRange, directly or via
     * parseUnsignedByte.
     */
    private final short value;

    /**
     * Convenient constant for 1.
     */
    public final static XsUnsignedByte ONE = new XsUnsignedByte((short) 1);

    /**
     * Convenient constant for 0.
     */
    public final static XsUnsignedByte ZERO = new XsUnsignedByte((short) 0);

    /**
     * Maximum unsignedByte value
     */
    public final static XsUnsignedByte MAX_VALUE = new XsUnsignedByte(maxValue);

    /**
     * Minimum unsignedByte value
     */
    public final static XsUnsignedByte MIN_VALUE = new XsUnsignedByte(minValue);

    /**
     * Static method for parsing an unsignedByte string.
     * 
     * @param s the string to parse as a unsignedByte.
     * @return The unsignedByte value of s
     * @throws XmlAtomicValueParseException
     */
    public static short parseUnsignedByte(final String s)
        throws XmlAtomicValueParseException
    {
        try {
            // Text outside the short range, such as "70000", makes parseShort throw
            // NumberFormatException, which becomes a plain parse exception. Text inside the short
            // range but outside 0..255, such as "300" or "-1", passes here and is rejected by
            // checkRange.
            short b = Short.parseShort(trim(s));
            b = checkRange(b);
            return b;
        }
        catch (final NumberFormatException e) {
            throw new XmlAtomicValueParseException(s, NAME);
        }
    }

    private static short checkRange(final short unsignedByte)
        throws XmlAtomicValueParseException
    {
        final short b = unsignedByte;
        if (b >= minValue && b <= maxValue) { return b; }

        // The cause lists the bounds "0" and "255". The rejected number is reported wrapped as an
        // XsShort.
        final NumberFormatException e = rangeException(Integer.toString(minValue),
                Integer.toString(maxValue));

        throw new XmlAtomicValueParseException(new XsShort(unsignedByte), NAME, e);
    }

    /**
     * Static method for compiling an XsUnsignedByte.
     * 
     * @param source the string to compile.
     * @return a new XsUnsignedByte
     * @throws XmlAtomicValueParseException
     */
    public static XsUnsignedByte compile(final String source)
        throws XmlAtomicValueParseException
    {
        return new XsUnsignedByte(parseUnsignedByte(source));
    }

    /**
     * Create a new XsUnsignedByte.
     * 
     * @param value
     * @throws XmlAtomicValueCastException
     */
    public XsUnsignedByte(final String value)
        throws XmlAtomicValueCastException
    {
        try {
            // Parse failures are re-raised as cast exceptions that keep the source, the target and
            // the cause.
            this.value = parseUnsignedByte(value);
        }
        catch (final XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

    /**
     * Create an unsigned byte.
     * 
     * @param value the value.
     */
    public XsUnsignedByte(final short value)
    {
        try {
            // An out-of-range short, such as 256, raises an unchecked NumberFormatException
            // carrying the parse exception's message. The static constants depend on their values
            // being in range.
            this.value = checkRange(value);
        }
        catch (final XmlAtomicValueParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    //
    // implement XmlAtomicValueGeneric
    //

    @Override
    public XmlUberType getUberType()
    {
        return UT.UNSIGNED_BYTE;
    }

    @Override
    public ExpandedName getTypeName()
    {
        return NAME;
    }

    @Override
    public boolean isEqualOrDerived(final ExpandedName type)
    {
        // Accepts its own type and the chain of types unsignedByte derives from: unsignedShort,
        // unsignedInt, unsignedLong, nonNegativeInteger, integer and decimal.
        if (type.equals(NAME)) { return true; }
        if (type.equals(XsUnsignedShort.NAME)) { return true; }
        if (type.equals(XsUnsignedInt.NAME)) { return true; }
        if (type.equals(XsUnsignedLong.NAME)) { return true; }
        if (type.equals(XsNonNegativeInteger.NAME)) { return true; }
        if (type.equals(XsInteger.NAME)) { return true; }
        if (type.equals(XsDecimal.NAME)) { return true; }
        return false;
    }

    @Override
    public boolean isUnknownType()
    {
        return false;
    }

    //
    // implement XmlAtomicValueNumber
    //

    @Override
    public XmlNumber floor()
    {
        // An integer value is its own floor.
        return this;
    }

    @Override
    public XmlOperandSum sum(final XmlOperandSum secondSum)
        throws XmlAtomicValueCastException
    {
        // Two unsigned bytes are summed as ints into an XsInt, so 200 + 100 gives 300 instead of
        // failing the range check. Otherwise this value is promoted to the other operand's type,
        // which then does the sum.
        if (secondSum.isA(getUberType())) { return new XsInt(value + secondSum.castAsShort()); }
        return castAs(secondSum.getUberType(), null).castAsNumber().sum(secondSum);
    }

    @Override
    public XmlOperandSum divide(final int divisor)
    {
        // A divisor of 1 returns this instance. Otherwise integer division truncates, so 7 / 2
        // gives 3, and a zero divisor throws ArithmeticException. A negative divisor yields a
        // negative quotient, which the constructor rejects with NumberFormatException.
        if (1 == divisor) { return this; }
        return new XsUnsignedByte((short) (value / divisor));
    }

    @Override
    public XsNumber add(final XsNumber y)
    {
        if (y.isA(getUberType())) {
            try {
                // castAsShort on another unsignedByte does not throw, so the catch only wraps the
                // checked exception.
                return new XsInt(value + y.castAsShort());
            }
            catch (final XmlAtomicValueCastException e) {
                // not possible
                throw new RuntimeWrapException(e);
            }
        }
        try {
            // The cast uses a null context. The other type's add then handles mixed arithmetic,
            // and any cast exception is wrapped unchecked.
            return castAs(y.getUberType(), null).castAsNumber().add(y);
        }
        catch (final XmlAtomicValueCastException e) {
            // not possible
            throw new RuntimeWrapException(e);
        }
    }

    @Override
    public XsNumber subtract(final XsNumber y)
    {
        if (y.isA(getUberType())) {
            try {
                // The result may be negative, as in 3 - 5 = -2, which is why it is an XsInt and
                // not an XsUnsignedByte.
                return new XsInt(value - y.castAsShort());
            }
            catch (final XmlAtomicValueCastException e) {
                // not possible
                throw new RuntimeWrapException(e);
            }
        }
        try {
            return castAs(y.getUberType(), null).castAsNumber().subtract(y);
        }
        catch (final XmlAtomicValueCastException e) {
            // not possible
            throw new RuntimeWrapException(e);
        }
    }

    @Override
    public XsNumber multiply(final XsNumber y)
    {
        if (y.isA(getUberType())) {
            try {
                // The largest product is 255 * 255 = 65025, which fits in an int.
                return new XsInt(value * y.castAsShort());
            }
            catch (final XmlAtomicValueCastException e) {
                // not possible
                throw new RuntimeWrapException(e);
            }
        }
        try {
            return castAs(y.getUberType(), null).castAsNumber().multiply(y);
        }
        catch (final XmlAtomicValueCastException e) {
            // not possible
            throw new RuntimeWrapException(e);
        }
    }

    @Override
    public XsNumber divide(final XsNumber y, final int scale, final int roundingMode)
    {
        if (y.isA(getUberType())) {
            try {
                // In this branch scale and roundingMode are ignored, and the quotient is truncated
                // toward zero. A zero divisor throws ArithmeticException.
                return new XsInt(value / y.castAsShort());
            }
            catch (final XmlAtomicValueCastException e) {
                // not possible
                throw new RuntimeWrapException(e);
            }
        }
        try {
            return castAs(y.getUberType(), null).castAsNumber().divide(y, scale, roundingMode);
        }
        catch (final XmlAtomicValueCastException e) {
            // not possible
            throw new RuntimeWrapException(e);
        }
    }

    @Override
    public XsNumber mod(final XsNumber y)
    {
        if (y.isA(getUberType())) {
            try {
                // Uses Java's remainder operator; with two non-negative operands the result is
                // never negative.
                return new XsInt(value % y.castAsShort());
            }
            catch (final XmlAtomicValueCastException e) {
                // not possible
                throw new RuntimeWrapException(e);
            }
        }
        try {
            return castAs(y.getUberType(), null).castAsNumber().mod(y);
        }
        catch (final XmlAtomicValueCastException e) {
            // not possible
            throw new RuntimeWrapException(e);
        }
    }

    @Override
    public XsNumber negate()
    {
        // Negating any non-zero value leaves the unsigned range, so the result is an XsInt.
        return new XsInt(-value);
    }

    @Override
    public boolean isNaN()
    {
        return false;
    }

    //
    // implement XmlAtomicValueCast
    //

    @Override
    public String castAsString()
    {
        return Integer.toString(value);
    }

    //
    // implement XmlAtomicValue
    //

    @Override
    public String getLegacySerializedForm(final SerializationContext serializationContext)
    {
        return Integer.toString(value);
    }

    @Override
    public boolean castAsBoolean()
    {
        // If the value is numeric 0, this value is considered to be false
        // If the value is NaN, this value is considered to be false
        // In all other cases, this value is considered to be true
        return (value != 0);
    }

    @Override
    public float castAsFloat()
    {
        return value;
    }

    @Override
    public double castAsDouble()
    {
        return value;
    }

    @Override
    public BigDecimal castAsDecimal()
    {
        return new BigDecimal(value);
    }

    @Override
    public BigInteger castAsInteger()
    {
        return BigInteger.valueOf(value);
    }

    @Override
    public long castAsLong()
    {
        return value;
    }

    @Override
    public int castAsInt()
    {
        return value;
    }

    @Override
    public short castAsShort()
    {
        return value;
    }

    @Override
    public byte castAsByte()
    {
        // A narrowing cast: values from 128 to 255 become negative bytes, for example 200 becomes
        // -56.
        return (byte) value;
    }

    @Override
    public XsUnsignedLong castAsUnsignedLong()
    {
        return new XsUnsignedLong(value);
    }

    @Override
    public XsUnsignedInt castAsUnsignedInt()
    {
        return new XsUnsignedInt(value);
    }

    @Override
    public XsUnsignedShort castAsUnsignedShort()
    {
        return new XsUnsignedShort(value);
    }

    @Override
    public XsUnsignedByte castAsUnsignedByte()
    {
        // Builds a new instance each time rather than returning this.
        return new XsUnsignedByte(value);
    }

    //
    // implement Object
    //

    @Override
    public int hashCode()
    {
        // The stored value itself serves as the hash, giving 256 distinct codes.
        return value;
    }

    public XmlAtomicValue abs()
    {
        // can never be negative
        return this;
    }

    public int signum()
    {
        // Because the range check excludes negatives, only 1 or 0 is ever returned.
        if (value > 0) { return 1; }
        if (value == 0) { return 0; }
        //impossible for unsignedByte
        throw new RuntimeException();
    }

}
