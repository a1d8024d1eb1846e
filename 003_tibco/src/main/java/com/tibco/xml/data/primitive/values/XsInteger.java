/*
 * Wraps an arbitrary-precision BigInteger as an XML Schema integer value, with parsing, casts to
 * the numeric and unsigned types, and arithmetic. As in XsInt, each arithmetic method stays in
 * BigInteger when the operand has the integer uber type. Otherwise it casts this value to the
 * operand's type and delegates, so mixing with a decimal gives decimal arithmetic. Narrowing casts
 * keep low-order bits, while the unsigned short and unsigned byte casts first cap the value from
 * above. EMPTY_SEQUENCE is an XmlInteger obtained from EmptyInteger, not an XsInteger.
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
 * Implementation of xsd datatype integer.
 */
public class XsInteger extends XsNumber implements XmlAtomicValueSigned, XmlInteger {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "integer");
    public static final XsInteger ONE = new XsInteger(BigInteger.ONE);
    public static final XsInteger ZERO = new XsInteger(BigInteger.ZERO);
    public static final XmlInteger EMPTY_SEQUENCE = EmptyInteger.getInstance();

    /**
     * the java BigInteger that holds the actual value.
     */
    private final BigInteger value;
    
    public XsInteger(String value) {
        // Unlike parseInteger, this constructor lets bad text escape as a raw
        // NumberFormatException from the BigInteger constructor instead of an
        // XmlAtomicValueParseException.
        this.value = new BigInteger(trim(value));
    }
    
    /**
     * Convert a string into a integer.
     * 
     * @param xmlRep The lexical XML representation of an integer.
     * @return the corresponding BigInteger java type.
     * @throws XmlAtomicValueParseException 
     */
    public static BigInteger parseInteger(String xmlRep) throws XmlAtomicValueParseException {
        try {
            // BigInteger has no size limit, so inputs beyond the long range still parse. Text it
            // rejects, such as "1.5", is rethrown with the input and the type name.
            return new BigInteger(trim(xmlRep));
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(xmlRep, NAME, e);
        }
    }
    
    public static XsInteger compile(String xmlRep) throws XmlAtomicValueParseException {
        return new XsInteger(parseInteger(xmlRep));
    }
    
    /**
     * BigInteger is immutable, so the stored reference cannot change under this value.
     */
    public XsInteger(BigInteger value) {
        this.value = value;
    }
        
    public XsInteger(int i) {
        this.value = BigInteger.valueOf(i);
    }
        
    public XmlUberType getUberType() {
        return UT.INTEGER;
    }
    
    public ExpandedName getTypeName() {
        return NAME;
    }
    
    /**
     * Only integer and decimal are reported; narrower types such as long or int give false.
     */
    public boolean isEqualOrDerived(ExpandedName type) {
        if (type.equals(NAME)) {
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
     * @see com.tibco.xml.data.primitive.XmlOperandSum#sum(com.tibco.xml.data.primitive.XmlOperandSum)
     */
    public XmlOperandSum sum(XmlOperandSum operand) throws XmlAtomicValueCastException {
        XmlUberType myUT = getUberType();
        XmlUberType opUT = operand.getUberType();
        // Here the operand's uber type is tested against integer, the reverse of the test XsInt
        // makes. When the test passes, the operand is read through castAsInteger and added
        // exactly.
        if (opUT.isA(myUT)) {
            return new XsInteger(value.add(operand.castAsInteger()));
        } else {
            return castAs(opUT, null).castAsNumber().sum(operand);
        }
    }

    public XmlOperandSum divide(int d) {
        if (1 == d) {
            return this;
        }

        // BigInteger.divide truncates toward zero, so 7 gives 3 and -7 gives -3 when d is 2. A d
        // of zero throws ArithmeticException.
        return new XsInteger(value.divide(BigInteger.valueOf(d)));
    }

    public XsNumber add(XsNumber rhs) {
        if (rhs.isA(getUberType())) {
            try {
                // BigInteger arithmetic does not overflow, so sums, differences and products stay
                // exact at any size.
                return new XsInteger(value.add(rhs.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                // invalid cast will never happen.
                throw new RuntimeWrapException(e);
            }
        } else {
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
                return new XsInteger(value.subtract(rhs.castAsInteger()));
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
                return new XsInteger(value.multiply(rhs.castAsInteger()));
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
                // On the integer path scale and roundingMode are ignored, and the quotient
                // truncates toward zero as in divide(int).
                return new XsInteger(value.divide(rhs.castAsInteger()));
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
                // The remainder takes the sign of the dividend, so -7 mod 3 gives -1. A divisor of
                // zero throws ArithmeticException.
                return new XsInteger(value.remainder(rhs.castAsInteger()));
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
        return new XsInteger(value.negate());
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue3#isNaN()
     */
    public boolean isNaN() {
        return false;
    }

    public String getLegacySerializedForm(SerializationContext context) {
        return value.toString();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsString()
     */
    public String castAsString() {
        return value.toString();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsBoolean()
     */
    public boolean castAsBoolean() {
        // Zero casts to false; any other value, negatives included, casts to true.
        return (value.compareTo(BigInteger.ZERO) != 0);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsFloat()
     */
    public float castAsFloat() {
        // Large values lose precision, and values beyond the float range become infinity.
        return value.floatValue();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDouble()
     */
    public double castAsDouble() {
        return value.doubleValue();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsDecimal()
     */
    public BigDecimal castAsDecimal() {
        // The conversion is exact, with a scale of zero.
        return new BigDecimal(value);
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInteger()
     */
    public BigInteger castAsInteger() {
        return value;
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsLong()
     */
    public long castAsLong() {
        // Keeps only the low 64 bits, so a value beyond the long range wraps instead of failing.
        return value.longValue();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsInt()
     */
    public int castAsInt() {
        // Keeps the low 32 bits, so 4294967301 (2^32 + 5) becomes 5.
        return value.intValue();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsShort()
     */
    public short castAsShort() {
        // Keeps the low 16 bits, so 70000 gives 4464, the same as XsInt's short cast.
        return value.shortValue();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsByte()
     */
    public byte castAsByte() {
        return value.byteValue();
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
        // longValue keeps the low 64 bits, so a value beyond the long range reaches XsUnsignedInt
        // already wrapped.
        return new XsUnsignedInt(value.longValue());
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedShort()
     */
    public XsUnsignedShort castAsUnsignedShort() {
        // Caps the value at Integer.MAX_VALUE before intValue, so large values arrive as
        // 2147483647 instead of wrapping. Negative values pass through uncapped.
        return new XsUnsignedShort(value.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#castAsUnsignedByte()
     */
    public XsUnsignedByte castAsUnsignedByte() {
        // Caps the value at Short.MAX_VALUE (32767) before shortValue, matching XsInt's unsigned
        // byte cast. Negative values pass unchanged.
        return new XsUnsignedByte(value.min(BigInteger.valueOf(Short.MAX_VALUE)).shortValue());
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlNumber#floor()
     */
    public XmlNumber floor() {
      // An integer has no fraction, so floor returns this.
      return this;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#hashCode()
     */
    public int hashCode() {
        return value.hashCode();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#abs()
     */
    public XmlAtomicValue abs() {
        // When signum is zero or more this instance is returned; only negative values allocate a
        // new XsInteger.
        return value.signum() >= 0 ? this : new XsInteger(value.abs());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#signum()
     */
    public int signum() {
        return value.signum();
    }    
}
