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
 * Encapsulation for xs:positiveInteger derived from xs:nonNegativeInteger.
 * 
 * 
 */
public class XsPositiveInteger
        extends XsNumber
        implements XmlAtomicValueSigned {

    /**
     * The wrapped value
     */
    private final BigInteger value;

    // Constants
    /**
     * The name of the xs:positiveInteger type.
     */
    public static final ExpandedName NAME = ExpandedName
            .makeName(
                    "http://www.w3.org/2001/XMLSchema",
                    "positiveInteger");

    /**
     * The positiveInteger value of 1.
     */
    public static final XsPositiveInteger ONE = new XsPositiveInteger(
            BigInteger.ONE);

    /**
     * parse source as a positiveInteger and return the BigInteger value.
     * 
     * @param source -- string to be parsed.
     * @throws XmlAtomicValueParseException
     * @return the BigInteger value
     */
    public static BigInteger parsePositiveInteger(String source)
            throws XmlAtomicValueParseException {
        try {
            return requirePositive(new BigInteger(trim(source)));
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(source, NAME);
        }
    }

    /**
     * Compile source as a positiveInteger
     * 
     * @param source -- string to be parsed.
     * @throws XmlAtomicValueParseException
     * @return the XsPositiveInteger value
     */
    public static XsPositiveInteger compile(String source)
            throws XmlAtomicValueParseException {
        return new XsPositiveInteger(parsePositiveInteger(source));
    }

    /**
     * @param value
     * @return the value
     * @throws XmlAtomicValueParseException if the number is not positive
     */
    private static BigInteger requirePositive(BigInteger value)
            throws XmlAtomicValueParseException {
        if (value.signum() > 0) {
            return value;
        } else {
            throw new XmlAtomicValueParseException(value.toString(), NAME, 
                    new Exception("must be greater than zero"));
        }
    }

    // Constructors
    /**
     * @param  value -- integer &gt; 0.
     * @throws java.lang.NumberFormatException
     */
    public XsPositiveInteger(BigInteger value)
            throws java.lang.NumberFormatException {
        try {
            this.value = requirePositive(value);
        } catch (XmlAtomicValueParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    /**
     * @param  value -- integer &gt; 0.
     * @throws java.lang.NumberFormatException
     */
    public XsPositiveInteger(int value)
            throws java.lang.NumberFormatException {
        try {
            this.value = requirePositive(BigInteger.valueOf(value));
        } catch (XmlAtomicValueParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    // Methods
    /**
     * @see XmlAtomicValue#getUberType()
     */
    @Override
    public XmlUberType getUberType() {
        return UT.POSITIVE_INTEGER;
    }

    /**
     * @see XmlAtomicValue#getTypeName()
     */
    @Override
    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * @return true if typeName is xs:positiveInteger or one of its base types.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) {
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

    /**
     * @see XmlAtomicValue#isUnknownType()
     */
    public boolean isUnknownType() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNumber#floor()
     */
    public XmlNumber floor() {
        return this;
    }

    /**
     * @return the arithmetic sum this + operand where the
     * operand and the result is a strict subtype of this.
     */
    public XmlOperandSum sum(XmlOperandSum operand)
            throws XmlAtomicValueCastException {
        if (operand.isA(getUberType())) {
            return new XsPositiveInteger(value.add(operand.castAsInteger()));
        } else {
            return castAs(operand.getUberType(), null).castAsNumber().sum(operand);
        }
    }


    public XmlOperandSum  divide(int d) {
        BigInteger quotient = value.divide(BigInteger.valueOf(d));
        return (1 == d) ?  this : quotient.signum() > 0 ? new XsPositiveInteger(quotient)
                : new XsNonPositiveInteger(quotient);
    }

    /**
     * returns the number this + operand where the result is a strict subtype of
     * this.
     * 
     * @param operand -- numeric, possibly of same type as "this".
     * @return the arithmetic sum, possibly of same type as "this".
     */
    public XsNumber add(XsNumber operand) {
        if (operand.isA(getUberType())) {
            try {
                return new XsPositiveInteger(value.add(operand.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(operand.getUberType(), null).castAsNumber().add(operand);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * returns the number this - operand where the result is a strict subtype of
     * this.
     * 
     * @param operand -- numeric, possibly of same type as "this".
     * @return the arithmetic difference, possibly of same type as "this".
     */
    public XsNumber subtract(XsNumber operand) {
        if (operand.isA(getUberType())) {
            try {
                BigInteger difference = value.subtract(operand.castAsInteger());
                return difference.signum() > 0 ? new XsPositiveInteger(difference)
                        : new XsNonPositiveInteger(difference);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(operand.getUberType(), null).castAsNumber().subtract(operand);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * returns the number this * operand where the result is a strict subtype of
     * this.
     * 
     * @param operand
     * @return this * operand
     */
    public XsNumber multiply(XsNumber operand) {
        if (operand.isA(getUberType())) {
            try {
                return new XsPositiveInteger(value.multiply(operand
                        .castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(operand.getUberType(), null).castAsNumber().multiply(operand);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * returns the number this / operand, a decimal to scale places rounded by
     * roundingMode when operand is a positive integer: 1 / 2 gives 0.5.
     * 
     * @param operand
     * @return this / operand
     */
    public XsNumber divide(XsNumber operand, int scale, int roundingMode) {
        if (operand.isA(getUberType())) {
            try {
                return new XsDecimal(castAsDecimal().divide(operand.castAsDecimal(), scale, roundingMode));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(operand.getUberType(), null).castAsNumber().divide(operand, scale, roundingMode);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * returns the number this % operand where the result
     * is a strict subtype of this.
     * 
     * @param operand
     * @return this % operand
     */
    public XsNumber mod(XsNumber operand) {
        if (operand.isA(getUberType())) {
            try {
                BigInteger remainder = value.mod(operand.castAsInteger());
                return remainder.signum() > 0 ? new XsPositiveInteger(remainder)
                        : new XsNonPositiveInteger(remainder);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(operand.getUberType(), null).castAsNumber().mod(operand);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }
    /**
     * Negate this and return the value.
     * 
     * @return an XsNonPositiveInteger
     */
    public XsNumber negate() {
        return new XsNonPositiveInteger(value.negate());
    }
    /**
     * @return false always.
     */
    public boolean isNaN() {
        return false;
    }
    public String getLegacySerializedForm(
        SerializationContext namespaceContext) {
        return value.toString();
    }
    /**
     * @return integer precision representation
     */
    public String getSerializedForm(SerializationContext context) {
        return value.toString();
    }
    /**
     * @return integer precision representation
     */
    public String castAsString() {
        return value.toString();
    }

    /**
     * @return true if this.signum() != 0, i.e. it is always true.
     */
    public boolean castAsBoolean() {
        return value.compareTo(BigInteger.ZERO) != 0;
    }
    /**
     * @return rounded (or infinity) as a float.
     */
    public float castAsFloat() {
        return value.floatValue();
    }
    /**
     * @return rounded (or infinity) as a double.
     */
    public double castAsDouble() {
        return value.doubleValue();
    }
    /**
     * @return as a BigDecimal.
     */
    public BigDecimal castAsDecimal() {
        return new BigDecimal(value.toString());
    }
    /**
     * @return as a BigInteger.
     */
    public BigInteger castAsInteger() {
        return value;
    }
    /**
     * @return as a long, by narrowing to 64 lower-order bits.
     */
    public long castAsLong() {
        return value.longValue();
    }
    /**
     * @return as a int, by narrowing to 32 lower-order bits (and that to 1 sign bit).
     */
    public int castAsInt() {
        return value.intValue();
    }

    public short castAsShort() {
        return value.shortValue();
    }
    /**
     * @return a byte by narrowing to the 8 lower-order bits (and that to 1 sign bit).
     */
    public byte castAsByte() {
        return value.byteValue();
    }
    
    public XsUnsignedLong castAsUnsignedLong() {
        return new XsUnsignedLong(value);
    }
    
    public XsUnsignedInt castAsUnsignedInt() {
        return new XsUnsignedInt(value.longValue());
    }
    
    public XsUnsignedShort castAsUnsignedShort() {
        return new XsUnsignedShort(value.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
    }
    
    public XsUnsignedByte castAsUnsignedByte() {
        return new XsUnsignedByte(value.min(BigInteger.valueOf(Short.MAX_VALUE)).shortValue());
    }

    /**
     * @see Object#hashCode()
     */
    public int hashCode() {
        return this.value.hashCode();
    }
    
    /**
     * @return this number
     */
    public XmlAtomicValue abs() {
        if (value.signum() > 0) {
            return this;
        } else {
            throw new RuntimeException();
        }
    }
    
    /**
     * @return 1
     */
    public int signum() {
        return value.signum();
    }

} /* XsPositiveInteger */
