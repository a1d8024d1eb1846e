/*
 * Represents an xsd:short as a primitive short. Parsing trims the text and uses Short.parseShort,
 * so format and range errors become XmlAtomicValueParseException. When the other operand isA
 * SHORT, arithmetic runs in int and the result is an XsInt, so results beyond the short range
 * survive. Other operands make this value cast itself to the operand's type and repeat the
 * operation there, with cast failures wrapped in RuntimeWrapException. isEqualOrDerived accepts
 * the chain of types from short up to decimal.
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
 * XML Schema <tt>Short</tt> Datatype Representation
 */
public class XsShort extends XsNumber implements XmlAtomicValueSigned {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "short");
    /**
     * Bounds of the type: 32767 and -32768.
     */
    public static final XsShort MAX_VALUE = new XsShort(Short.MAX_VALUE);
    public static final XsShort MIN_VALUE = new XsShort(Short.MIN_VALUE);

    //
    // Primary data value
    // 
    private final short value;

    public static short parseShort(String v) throws XmlAtomicValueParseException {
        try {
            // "40000" (out of range) and "1.5" both fail here. The resulting exception carries the
            // source text and NAME but no cause.
            return Short.parseShort(XsNumber.trim(v));
        } catch (NumberFormatException ex) {
            throw new XmlAtomicValueParseException(v, NAME);
        }
    }

    /**
     * Parses a string lexical value into a XsShort instance.
     * @param value to parse into a XsShort
     * @return the parsed value as a XsShort
     */
    public static XsShort compile(String value) throws XmlAtomicValueParseException {
        return new XsShort(parseShort(value));
    }

    public XmlUberType getUberType() {
        return UT.SHORT;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName t) {
        // Accepts short, int, long, integer and decimal. Any other name, such as byte or
        // unsignedShort, gives false.
        if (t.equals(NAME)) {
            return true;
        } else if (t.equals(XsInt.NAME)) {
            return true;
        } else if (t.equals(XsLong.NAME)) {
            return true;
        } else if (t.equals(XsInteger.NAME)) {
            return true;
        } else if (t.equals(XsDecimal.NAME)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isUnknownType() {
        return false;
    }

    public XmlNumber floor() {
        // An integer value is already whole, so floor is the value itself.
        return this;
    }

    public XmlOperandSum sum(XmlOperandSum t) throws XmlAtomicValueCastException {
        if (t.isA(getUberType())) {
            // Both shorts are promoted to int, so 32767 + 1 gives XsInt 32768 rather than
            // wrapping.
            return new XsInt( value + t.castAsShort() );
        } else {
            return castAs(t.getUberType(), null).castAsNumber().sum(t);
        }
    }

    public XmlOperandSum divide(int divisor) {
        if (1 == divisor) {
            // Dividing by 1 returns this. Other divisors truncate toward zero and cast the result
            // back to short: 7 / 2 gives 3 and -7 / 2 gives -3. Zero throws ArithmeticException.
            return this;
        }
        return new XsShort((short) (value/divisor));
    }

    //
    //     Arithmetic.
    //     
    public XsNumber add(XsNumber y) {
        if (y.isA(getUberType())) {
            try {
                return new XsInt( this.value + y.castAsShort() );
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        } else {
            try {
                return castAs(y.getUberType(), null).castAsNumber().add(y);
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
    }

    public XsNumber subtract(XsNumber y) {
        if (y.isA(getUberType())) {
            try {
                return new XsInt( this.value - y.castAsShort() );
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        } else {
            try {
                return castAs(y.getUberType(), null).castAsNumber().subtract(y);
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
    }

    public XsNumber multiply(XsNumber y) {
        if (y.isA(getUberType())) {
            try {
                // The int product of two shorts always fits, for example -32768 * -32768 gives
                // 1073741824.
                return new XsInt( this.value * y.castAsShort() );
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        } else {
            try {
                return castAs(y.getUberType(), null).castAsNumber().multiply(y);
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
    }

    public XsNumber divide(XsNumber y, int scale, int roundingMode) {
        if (y.isA(getUberType())) {
            try {
                // For a short operand, scale and roundingMode are ignored and integer division
                // truncates, so 7 / 2 gives 3, not 3.5. A zero divisor throws ArithmeticException.
                return new XsInt( this.value / y.castAsShort() );
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        } else {
            try {
                return castAs(y.getUberType(), null).castAsNumber().divide(y, scale, roundingMode);
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
    }

    public XsNumber mod(XsNumber y) {
        if (y.isA(getUberType())) {
            try {
                // The sign follows the dividend, so -7 mod 3 gives -1.
                return new XsInt( this.value % y.castAsShort() );
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        } else {
            try {
                return castAs(y.getUberType(), null).castAsNumber().mod(y);
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
    }

    /**
     * Return the negation of this number.
     * @return the negation of this number
     */
    public XsNumber negate() {
        // Computed in int, so negating -32768 gives XsInt 32768.
        return new XsInt(-this.value);
    }


    //
    // Misc comparison
    //
    public boolean isNaN() {
        return false;
    }

    //
    // Serialization
    //
    public String getLegacySerializedForm(SerializationContext context) {
        return Short.toString(value);
    }

    //
    // Casting
    //
    public String castAsString() {
        return Short.toString(value);
    }

    public boolean castAsBoolean() {
        return (value != 0);
    }

    public float castAsFloat() {
        return value;
    }

    public double castAsDouble() {
        return value;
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

    public int castAsInt() {
        return value;
    }

    public short castAsShort() {
        return value;
    }

    public byte castAsByte() {
        // Keeps only the low 8 bits, so 300 becomes 44 and 200 becomes -56.
        return (byte) value;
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
    public int hashCode() {
        // The short value itself, so 0 hashes to 0.
        return value;
    }

    public XmlAtomicValue abs() {
        // Non-negative values return this as an XsShort. Negative values return a new XsInt, so
        // the result type depends on the sign.
        if (value >= 0) {
            return this;
        }
        return new XsInt(-value);
    }

    public int signum() {
        if (value > 0) { return 1; }
        if (value < 0) { return -1; }
        return 0;
    }

    //
    // Constructors
    //

    public XsShort(String value) throws XmlAtomicValueCastException {
        try {
            // Parse failures are rethrown as a cast exception with the same source, target and
            // cause.
            this.value = parseShort(value);
        } catch (XmlAtomicValueParseException ex) {
            throw new XmlAtomicValueCastException(ex.getSource(), ex.getTarget(), ex.getCause());
        }
    }

    public XsShort(short value) {
        this.value = value;
    }

    public XsShort(Short value) {
        // Unboxes the wrapper, so a null argument throws NullPointerException.
        this.value = value.shortValue();
    }

}
