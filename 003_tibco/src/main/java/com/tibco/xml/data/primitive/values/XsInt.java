/*
 * Wraps a Java int as an XML Schema int value and supplies its parsing, casts and arithmetic. Each
 * arithmetic method first checks whether the other operand has this value's uber type. If it does,
 * the method computes in int and returns a new XsInt; if not, it casts this value to the other
 * operand's type and hands the operation to that number, so mixed operations run in the other
 * type. The value field is final, so the shared constants can be reused. truncate compares against
 * MAX_VALUE and MIN_VALUE to clamp wider numbers.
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
 * Implementation of the xsd int datatype.
 */
public class XsInt extends XsNumber implements XmlAtomicValueSigned {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "int");
    public static final XsInt ONE = new XsInt(1);
    public static final XsInt ZERO = new XsInt(0);
    public static final XsInt MINUS_ONE = new XsInt(-1);
    /**
     * truncate uses these two bounds to clamp numbers that lie outside the int range.
     */
    public static final XsInt MAX_VALUE = new XsInt(Integer.MAX_VALUE);
    public static final XsInt MIN_VALUE = new XsInt(Integer.MIN_VALUE);
    
    /**
     * the java int that holds the actual value.
     */
    private final int value;
    
    public XsInt(int i) {
        value = i;
    }
    
    public XsInt(Integer i) {
        value = i.intValue();
    }
    
    /**
     * Convert a string into a int.
     * 
     * @param xmlRep The lexical XML representation of an integer.
     * @return the corresponding java type.
     * @throws XmlAtomicValueParseException 
     */
    public static int parseInt(String xmlRep) throws XmlAtomicValueParseException {
        try {
            // Input goes through trim before parsing. Text that Integer.parseInt rejects, such as
            // "2147483648" (one past the int range) or "1.5", is rethrown with the input and the
            // type name.
            return Integer.parseInt(trim(xmlRep));
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(xmlRep, NAME, e);
        }
    }
    
    public static XsInt compile(String input) throws XmlAtomicValueParseException {
        return new XsInt(parseInt(input));
    }

    public XmlUberType getUberType() {
        return UT.INT;
    }
    
    public ExpandedName getTypeName() {
        return NAME;
    }
    
    /**
     * Reports int and the wider types it is accepted as: long, integer and decimal. Any other
     * name, including short or byte, gives false.
     */
    public boolean isEqualOrDerived(ExpandedName type) {
        if (type.equals(NAME)) {
            return true;
        }
        if (type.equals(XsLong.NAME)) {
            return true;
        }
        
        if (type.equals(XsInteger.NAME)) {
            return true;
        }

        if (type.equals(XsDecimal.NAME)) {
            return true;
        }
        return false;
    }

    public boolean isUnknownType() {
        return false;
    }
    
    /**
     * An int has no fractional part, so floor is the value itself.
     */
    public XmlNumber floor() {
        return this;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlOperandSum#sum(com.tibco.xml.data.primitive.XmlOperandSum)
     */
    public XmlOperandSum sum(XmlOperandSum collector) throws XmlAtomicValueCastException {
        // If the collector already has the int uber type, the sum stays in int. Otherwise this
        // value is cast to the collector's type and that type's sum does the work, so int 2 with a
        // decimal collector is summed as decimals.
        if (collector.isA(getUberType())) {
            // Int addition wraps on overflow, so MAX_VALUE plus 1 gives Integer.MIN_VALUE.
            return new XsInt(value + collector.castAsInt());
        } else {
            return castAs(collector.getUberType(), null).castAsNumber().sum(collector);
        }
    }
    
    public XmlOperandSum divide(int d) {
        // Dividing by one returns this instance without allocating.
        if (1 == d) {
            return this;
        }

        // Java int division truncates toward zero, so 7 / 2 gives 3 and -7 / 2 gives -3. A d of
        // zero throws ArithmeticException.
        return new XsInt(value / d);
    }
        
    public XsNumber add(XsNumber rhs) {
        if (rhs.isA(getUberType())) {
            try {
                return new XsInt(value + rhs.castAsInt());
            } catch (XmlAtomicValueCastException e) {
                // invalid cast will never happen.
                throw new RuntimeWrapException(e);
            }
        } else {
            // add declares no checked exception, so a cast failure on either path is rethrown
            // unchecked inside RuntimeWrapException.
            try {
                return castAs(rhs.getUberType(), null).castAsNumber().add(rhs);
            } catch (XmlAtomicValueCastException e) {
                // invalid cast will never happen.
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber subtract(XsNumber rhs) {
        if (rhs.isA(getUberType())) {
            try {
                return new XsInt(value - rhs.castAsInt());
            } catch (XmlAtomicValueCastException e) {
                // invalid cast will never happen.
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(rhs.getUberType(), null).castAsNumber().subtract(rhs);
            } catch (XmlAtomicValueCastException e) {
                // invalid cast will never happen.
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber multiply(XsNumber rhs) {
        if (rhs.isA(getUberType())) {
            try {
                // Like addition, the product wraps on overflow; for example 65536 * 65536 gives 0.
                return new XsInt(value * rhs.castAsInt());
            } catch (XmlAtomicValueCastException e) {
                // invalid cast will never happen.
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(rhs.getUberType(), null).castAsNumber().multiply(rhs);
            } catch (XmlAtomicValueCastException e) {
                // invalid cast will never happen.
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber divide(XsNumber rhs, int scale, int roundingMode) {
        if (rhs.isA(getUberType())) {
            try {
                // On the int path scale and roundingMode are ignored and the quotient truncates as
                // in divide(int); they are only passed on when the divisor has another type.
                return new XsInt(value / rhs.castAsInt());
            } catch (XmlAtomicValueCastException e) {
                // invalid cast will never happen.
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(rhs.getUberType(), null).castAsNumber().divide(rhs, scale, roundingMode);
            } catch (XmlAtomicValueCastException e) {
                // invalid cast will never happen.
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber mod(XsNumber rhs) {
        if (rhs.isA(getUberType())) {
            try {
                // Java's % keeps the dividend's sign, so -7 % 3 gives -1. A zero divisor throws
                // ArithmeticException.
                return new XsInt(value % rhs.castAsInt());
            } catch (XmlAtomicValueCastException e) {
                // invalid cast will never happen.
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(rhs.getUberType(), null).castAsNumber().mod(rhs);
            } catch (XmlAtomicValueCastException e) {
                // invalid cast will never happen.
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber negate() {
        return new XsInt(-value);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue3#isNaN()
     */
    public boolean isNaN() {
        return false;
    }

    public String getLegacySerializedForm(SerializationContext context) {
        return Integer.toString(value);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsString()
     */
    public String castAsString() {
        return Integer.toString(value);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsBoolean()
     */
    public boolean castAsBoolean() {
        // Any nonzero value, negatives included, casts to true.
        return (value != 0);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsFloat()
     */
    public float castAsFloat() {
        // float has a 24-bit mantissa, so large ints round; for example 16777217 becomes
        // 16777216.0.
        return (float) value;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDouble()
     */
    public double castAsDouble() {
        return (double) value;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDecimal()
     */
    public BigDecimal castAsDecimal() {
        return BigDecimal.valueOf(value);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInteger()
     */
    public BigInteger castAsInteger() {
        return BigInteger.valueOf((long) value);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsLong()
     */
    public long castAsLong() {
        return (long) value;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInt()
     */
    public int castAsInt() {
        return value;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsShort()
     */
    public short castAsShort() {
        // Narrowing keeps the low 16 bits, so 70000 becomes 4464 and 40000 becomes -25536.
        return (short)value;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsByte()
     */
    public byte castAsByte() {
        // Keeps the low 8 bits, so 300 becomes 44.
        return (byte)value;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedLong()
     */
    public XsUnsignedLong castAsUnsignedLong() {
        return new XsUnsignedLong(value);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedInt()
     */
    public XsUnsignedInt castAsUnsignedInt() {
        return new XsUnsignedInt(value);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedShort()
     */
    public XsUnsignedShort castAsUnsignedShort() {
        return new XsUnsignedShort(value);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedByte()
     */
    public XsUnsignedByte castAsUnsignedByte() {
        // Values above the short range are passed as Short.MAX_VALUE, so the range check fails.
        return new XsUnsignedByte((short) Math.min(value, Short.MAX_VALUE));
    }

    public static int truncate(XsNumber x) {
        // A number that compares above the int range gives Integer.MAX_VALUE, and one below it
        // gives Integer.MIN_VALUE; a long of 5000000000, for example, yields 2147483647. Numbers
        // inside the range go through castAsInt.
        if (x.compareTo(MAX_VALUE) > 0) {
            return Integer.MAX_VALUE;
        }
        
        if (x.compareTo(MIN_VALUE) < 0) {
            return Integer.MIN_VALUE;
        }
        
        try {
            return x.castAsInt();
        } catch (XmlAtomicValueCastException e) {
            // invalid cast will never happen.
            throw new RuntimeWrapException(e);
        }
    }
    
    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#hashCode()
     */
    public int hashCode() {
        // The hash is the int itself, so 42 hashes to 42.
        return value;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#abs()
     */
    public XmlAtomicValue abs() {
        // Zero and positive values return this instance; negative values get a new XsInt.
        return value < 0 ? new XsInt(-value): this;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#signum()
     */
    public int signum() {
        // Maps the value to -1, 0 or 1 by its sign.
        return value > 0 ? 1 : value < 0 ? -1 : 0;
    }    
}
