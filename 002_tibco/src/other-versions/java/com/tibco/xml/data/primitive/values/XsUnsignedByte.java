/*
 * Holds an xs:unsignedByte value in a Java short, range-checked to 0..255 when it is built. Text
 * goes through Short.parseShort and then the same range check. For arithmetic, an operand of the
 * same uber type is combined as plain integers into an XsInt, so results may leave the 0..255
 * range. Any other operand makes this value cast itself to the operand's type and delegate the
 * operation to that type. Cast failures in arithmetic are rethrown unchecked as
 * RuntimeWrapException.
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
 * Representation of an xs:unsignedByte type.
 * <p/>
 */
public class XsUnsignedByte
    extends XsNumber
    implements XmlAtomicValueSigned {

    public static final ExpandedName NAME =ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "unsignedByte");

    /**
     * The bounds are kept as short because a Java byte is signed (-128..127) and cannot hold 255.
     */
    private static final short maxValueShort = 255;

    private static final short minValueShort = 0;

    /**
     * These constants go through the range-checked constructor; their values are in range, so
     * class initialization cannot throw.
     */
    public static final XsUnsignedByte ONE = new XsUnsignedByte((short) 1);
    public static final XsUnsignedByte ZERO = new XsUnsignedByte((short) 0);

    public static final XsUnsignedByte MAX_VALUE = new XsUnsignedByte((short) 255);
    public static final XsUnsignedByte MIN_VALUE = new XsUnsignedByte((short) 0);

    /**class constructor from String*/
    public XsUnsignedByte(String s) throws XmlAtomicValueCastException {
        try {
            // The parse failure is turned into a cast exception that keeps the same source, target
            // and cause.
            this.value = parseUnsignedByte(s);
        } catch (XmlAtomicValueParseException e) {
            throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

    /**
     * Method to parse string and check the value is in range
     *
     * @param value String representation of the unsignedByte value
     * @return parsedValue Java representation of the unsignedByte value
     */
    public static short parseUnsignedByte(String value) throws XmlAtomicValueParseException {
        try {
            // Short.parseShort accepts -32768..32767. So "300" parses and is then rejected by
            // checkRange with range detail. "70000" fails in parseShort and gives a parse
            // exception without range detail.
            short p_value = Short.parseShort(trim(value));
            return (checkRange(p_value));
        } catch (java.lang.NumberFormatException nex) {
            throw new XmlAtomicValueParseException(value, NAME);
        }
    }

    /**
     * Method to check the parsed unsignedByte value is within range
     *
     * @param value short representation of the unsignedByte value
     * @return value if it is within range
     */
    private static short checkRange(short value) throws XmlAtomicValueParseException {
        // Inclusive on both ends: 0 and 255 pass, while -1 and 256 fail.
        if (value >= minValueShort && value <= maxValueShort) {
            return value;
        }
        else {
            String minValue = java.lang.Integer.toString(minValueShort);
            String maxValue = java.lang.Integer.toString(maxValueShort);
            java.lang.NumberFormatException nex = rangeException(minValue, maxValue);
            // The rejected number cannot be an XsUnsignedByte, so it is reported as an XsShort
            // source.
            throw new XmlAtomicValueParseException(new XsShort(value), NAME,
                nex);
        }
    }

    public static XsUnsignedByte compile(String s) throws XmlAtomicValueParseException {
        return new XsUnsignedByte(parseUnsignedByte(s));
    }

    private final short value;

    public XsUnsignedByte(short value) {

        try {
            // An out-of-range short is reported as an unchecked NumberFormatException carrying the
            // parse exception's message. For example, new XsUnsignedByte((short) 256) throws.
            this.value = checkRange(value);
        } catch (XmlAtomicValueParseException e) {
            throw new java.lang.NumberFormatException(e.getMessage());
        }
    }

    public XmlUberType getUberType() {
        return UT.UNSIGNED_BYTE;
    }

    public ExpandedName getTypeName() {
        return NAME;

    }

    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) {
            return true;
        }
        if (typeName.equals(XsUnsignedShort.NAME)) {
            return true;
        }
        if (typeName.equals(XsUnsignedInt.NAME)) {
            return true;
        }
        if (typeName.equals(XsUnsignedLong.NAME)) {
            return true;
        }
        if (typeName.equals(XsNonNegativeInteger.NAME)) {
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

    /**
     * An integer value is its own floor.
     */
    public XmlNumber floor() {
        return this;
    }

    public XmlOperandSum sum(XmlOperandSum that) throws XmlAtomicValueCastException {
        // With a same-type operand the two shorts are added into an XsInt, so 200 + 100 gives
        // XsInt 300 rather than failing the 255 limit. Otherwise this value is cast to the
        // operand's type and that type's sum is used.
        return that.isA(getUberType()) ? new XsInt(value + that.castAsShort()) : castAs(
            that.getUberType(),
            null).castAsNumber().sum(
            that);
    }

    public XmlOperandSum divide(int divisor) {
        // A divisor of 1 returns this unchanged. Otherwise the quotient is truncated: 255 / 2
        // gives 127. A divisor of 0 throws ArithmeticException.
        return 1 == divisor ? this : new XsUnsignedByte((short) (value / divisor));
    }

    /**
     * Overrides XsNumber
     * @param operand XsNumber
     * @return operand + this
     */
    public XsNumber add(XsNumber operand) {
        // A same-type sum is built in int arithmetic, so it cannot overflow the short inputs: 255
        // + 255 gives XsInt 510.
        if (operand.isA(getUberType())) {
            try {
                return new XsInt(value + operand.castAsShort());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(
                    operand.getUberType(),
                    null).castAsNumber().add(
                    operand);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * Overrides XsNumber
     * @param operand
     * @return this - operand
     */
    public XsNumber subtract(XsNumber operand) {
        // The result is an XsInt because it may be negative: 3 - 5 gives -2.
        if (operand.isA(getUberType())) {
            try {
                return new XsInt(value - operand.castAsShort());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(
                    operand.getUberType(),
                    null).castAsNumber().subtract(
                    operand);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber multiply(XsNumber operand) {
        // The product of two values up to 255 is at most 65025, which fits easily in an XsInt.
        if (operand.isA(getUberType())) {
            try {
                return new XsInt(value * operand.castAsShort());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(
                    operand.getUberType(),
                    null).castAsNumber().multiply(
                    operand);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber divide(
        XsNumber operand,
        int precision,
        int roundingMode) {
        // For a same-type operand, precision and roundingMode are ignored and integer division
        // truncates: 7 / 2 gives 3. A zero operand throws ArithmeticException.
        if (operand.isA(getUberType())) {
            try {
                return new XsInt(value / operand.castAsShort());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(
                    operand.getUberType(),
                    null).castAsNumber().divide(
                    operand,
                    precision,
                    roundingMode);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber mod(XsNumber operand) {
        if (operand.isA(getUberType())) {
            try {
                // The remainder of non-negative operands is non-negative: 7 % 3 gives 1. A zero
                // operand throws ArithmeticException.
                return new XsInt(value % operand.castAsShort());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(
                    operand.getUberType(),
                    null).castAsNumber().mod(
                    operand);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber negate() {
        // Returned as XsInt because any non-zero result is negative and outside this type's range.
        return new XsInt(-value);
    }

    public boolean isNaN() {
        return false;
    }

    public String castAsString() {
        return Integer.toString(value);
    }

    public String getLegacySerializedForm(SerializationContext context) {
        return Integer.toString(value);
    }

    public boolean castAsBoolean() {
        return value != 0;
    }

    public float castAsFloat() {
        return value;
    }

    public double castAsDouble() {
        return value;
    }

    public BigDecimal castAsDecimal() {
        return new BigDecimal(value);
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
        // Values above 127 wrap when narrowed: 200 becomes -56.
        return (byte) value;
    }

    public XsUnsignedLong castAsUnsignedLong() {
        // The stored value is already 0..255, so it fits every wider unsigned type.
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
        // The value itself serves as the hash, giving codes in 0..255.
        return value;
    }

  public XmlAtomicValue abs() {
    return this;
  }

  public int signum() {
    // Only 1 or 0 can come back, because value is final and only ever set after the range check.
    if( value > 0 ){
      return 1;
    }
    else if( value == 0 ){
      return 0;
    }
    throw new RuntimeException(); // can't have negative
  }
}
