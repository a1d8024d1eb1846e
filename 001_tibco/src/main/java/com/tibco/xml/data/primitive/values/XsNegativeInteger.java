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
 * A class to represent an immutable XML Schema Negative Integer.
 * The XML Schema Negative Integer type is derived from the Integer by setting the value of
 * maxExclusive to be 0. 
 */
public class XsNegativeInteger extends XsNumber
    implements XmlAtomicValueSigned
{
    /** The qualified name */
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "negativeInteger");

    /** -1 */
    public static final XsNegativeInteger MINUS_ONE = new XsNegativeInteger(-1);

    /** The value as a <code>BigInteger</code> instance */
    private final BigInteger value;


    /**
     * Parse the given string and return the attendant BigInteger.
     *
     * @param negativeIntegerValue Contains the XML Schema lexical form of an integer.
     *
     * @return The integer equivalent of the lexical form.
     *
     * @exception XmlAtomicValueParseException if the lexical form is invalid, or if the value of the token
     * is not less than zero.
     */
    public static BigInteger parseNegativeInteger(String negativeIntegerValue) throws XmlAtomicValueParseException {
        // Syntax errors from BigInteger report the input as given. A well-formed value that is
        // zero or positive, such as "0", fails in requireNegative with "must be less than zero".
        try {
            return requireNegative(new BigInteger(trim(negativeIntegerValue)));
        }
        catch(NumberFormatException nfe) {
            throw new XmlAtomicValueParseException(negativeIntegerValue, NAME);
        }
    }
    
    /**
     * Compile the given string into an XsNegativeInteger instance.
     *
     * @param negativeIntegerValue The string, which must must contain a valid XML Schema lexical form of an integer
     * whose value is less than zero.
     *
     * @return The compiled token.
     *
     * @exception XmlAtomicValueParseException if the lexical form is invalid, or if the value of the token
     * is not less than zero.
     */
    public static XsNegativeInteger compile(String negativeIntegerValue)
        throws XmlAtomicValueParseException
    {
        return new XsNegativeInteger(parseNegativeInteger(negativeIntegerValue));
    }

    /** Ensures that value is negative. Throws an XmlAtomicValueParseException if it not. */
    private static BigInteger requireNegative(BigInteger value) throws XmlAtomicValueParseException {
        // Strictly below zero: signum is -1 for negatives and 0 for zero, so zero is rejected.
        if(value.signum() < 0) {
            return value;
        }
        else {
            throw new XmlAtomicValueParseException(value.toString(), NAME, new Exception("must be less than zero"));
        }
    }

    /** Wraps an integer result as a negative or non-negative integer, according to its sign. */
    private static XsNumber integerResult(BigInteger result) {
        if(result.signum() < 0) {
            return new XsNegativeInteger(result);
        }
        return new XsNonNegativeInteger(result);
    }
    
    /**
     * Return the uber-type of this token.
     *
     * @return XmlUberType - the uber-type
     */
    public XmlUberType getUberType() {
        return UT.NEGATIVE_INTEGER;
    }

    /**
     * Returns the type name.
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

    public boolean isEqualOrDerived(ExpandedName typeName) {
        if(typeName.equals(NAME)) return true;
        if(typeName.equals(XsNonPositiveInteger.NAME)) return true;
        if(typeName.equals(XsInteger.NAME)) return true;
        if(typeName.equals(XsDecimal.NAME)) return true;

        return false;
    }

    /**
     * Return whether this type is "unknown".
     *
     * @return boolean return true if this type is "unknown", false otherwise.
     */
    public boolean isUnknownType() {
        return false;
    }

    /**
     * Return floor of this atomic value.
     * The floor of X is the nearest integer less than or equal to X.
     */
    public XmlNumber floor() {
        // Every value is already an integer, so it is its own floor.
        return this;
    }

    /**
     * Return the sum of two XmlOperandSum instances
     */
    public XmlOperandSum sum(XmlOperandSum that) throws XmlAtomicValueCastException {
        // A same-type operand is added as BigInteger. For example, -3 + -4 = -7, which stays below
        // zero, so the constructor accepts it. Any other type is handled by casting this value to
        // that type and delegating.
        if (that.isA(getUberType())) {
           return new XsNegativeInteger(value.add(that.castAsInteger()));
        }
        else {
            return this.castAs(that.getUberType(), null).castAsNumber().sum(that);
        }
    }

    /** Divides this value by the given integer. */
    public XmlOperandSum divide(int exponent) {
        // An exponent of 1 returns this instance without dividing.
        if (1 == exponent) {
            return this;
        }
        return new XsNegativeInteger(value.divide(BigInteger.valueOf(exponent)));
    }

    /**
     * Add
     */
    public XsNumber add(XsNumber that) {
        if (that.isA(getUberType())) {
            try {
                return new XsNegativeInteger(value.add(that.castAsInteger()));
            }
            catch(XmlAtomicValueCastException e) { throw new RuntimeWrapException(e); }
        }
        else {
            try {
                return this.castAs(that.getUberType(), null).castAsNumber().add(that);
            }
            catch(XmlAtomicValueCastException e) { throw new RuntimeWrapException(e); }
        }
    }

    /**
     * Subtract
     */
    public XsNumber subtract(XsNumber that) {
        if (that.isA(getUberType())) {
            try {
                return integerResult(value.subtract(that.castAsInteger()));
            }
            catch(XmlAtomicValueCastException e) { throw new RuntimeWrapException(e); }
        }
        else {
            try {
                return this.castAs(that.getUberType(), null).castAsNumber().subtract(that);
            }
            catch(XmlAtomicValueCastException e) { throw new RuntimeWrapException(e); }
        }
    }

    /**
     * Multiply
     */
    public XsNumber multiply(XsNumber that) {
        if (that.isA(getUberType())) {
            try {
                return integerResult(value.multiply(that.castAsInteger()));
            }
            catch(XmlAtomicValueCastException e) { throw new RuntimeWrapException(e); }
        }
        else {
            try {
                return this.castAs(that.getUberType(), null).castAsNumber().multiply(that);
            }
            catch(XmlAtomicValueCastException e) { throw new RuntimeWrapException(e); }
        }
    }

    /**
     * Divide
     */
    public XsNumber divide(XsNumber that,int scale,int roundingMode) {
        if (that.isA(getUberType())) {
            try {
                return integerResult(value.divide(that.castAsInteger()));
            }
            catch(XmlAtomicValueCastException e) { throw new RuntimeWrapException(e); }
        }
        else {
            try {
                return this.castAs(that.getUberType(), null).castAsNumber().divide(that,scale,roundingMode);
            }
            catch(XmlAtomicValueCastException e) { throw new RuntimeWrapException(e); }
        }
    }

    public XsNumber mod(XsNumber that) {
        if (that.isA(getUberType())) {
            try {
                return integerResult(value.remainder(that.castAsInteger()));
            }
            catch(XmlAtomicValueCastException e) { throw new RuntimeWrapException(e); }
        }
        else {
            try {
                return this.castAs(that.getUberType(), null).castAsNumber().mod(that);
            }
            catch(XmlAtomicValueCastException e) { throw new RuntimeWrapException(e); }
        }
    }

    //////////////////////////////////////////////////////////////////////
    // Math
    //////////////////////////////////////////////////////////////////////

    /**
     * Unary negation.
     */
    public XsNumber negate() {
        // The negation of a value below zero is above zero, so the result uses the non-negative
        // type.
        return new XsNonNegativeInteger(value.negate());
    }

    /**
     * Return <code>true</code> if this instance is not a number, which is always
     * <code>false</code>.
     *
     */
    public boolean isNaN() {
        return false;
    }

    /**
     * Return an integer as a string.
     */
    public String getLegacySerializedForm(SerializationContext context) {
        return value.toString();
    }
    
    public String getSerializedForm(SerializationContext context) {
        return value.toString();
    }

    /**
     * Return an integer as a string.
     */
    public String castAsString() {
        return value.toString();
    }

    /**
     * Returns true if this value != 0.
     *
     * @return True if this value is not zero, otherwise false.
     */
    public boolean castAsBoolean() {
        // The constructors forbid zero, so this is always true.
        return value.compareTo(BigInteger.ZERO) != 0;
    }

    /**
     * Returns the value as a float.
     */
    public float castAsFloat() {
        return value.floatValue();
    }

    /**
     * Returns the value as a double.
     */
    public double castAsDouble() {
        return value.doubleValue();
    }

    public BigDecimal castAsDecimal() {
        // Goes through the decimal string, so the result is exact, with scale 0.
        return new BigDecimal(value.toString());
    }

    /**
     * Returns a java.math.BigInteger value.
     */
    public BigInteger castAsInteger() {
        return value;
    }

    /**
     * Returns a <code>long</code> value.
     */
    public long castAsLong() {
        // BigInteger narrowing keeps only the low-order bits, so values below Long.MIN_VALUE wrap
        // around instead of failing. The int, short and byte casts behave the same at their own
        // widths.
        return value.longValue();
    }

    /** Returns an int, equivalent to <code>(int) castAsLong()</code>. */
    public int castAsInt() {
        return value.intValue();
    }

    /** Returns a short, equivalent to <code>(short) castAsLong()</code>. */
    public short castAsShort() {
        return value.shortValue();
    }

    /** Returns a byte, equivalent to <code>(byte) castAsLong()</code>. */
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
        return new XsUnsignedShort(value.intValue());
    }

    public XsUnsignedByte castAsUnsignedByte() {
        return new XsUnsignedByte(value.shortValue());
    }

    /**
     * The hashCode is equivalent to integer.hashCode()
     *
     * @return A hashcode
     */
    public int hashCode() {
        // Same as BigInteger.hashCode, so equal magnitudes hash equally.
        return value.hashCode();
    }

    public XmlAtomicValue abs() {
        return new XsNonNegativeInteger(value.abs());
    }
    
    public int signum() {
        // Fixed at -1 because the constructors admit only values below zero.
        return -1;
    }

    /**
     * Construct an XsNegativeInteger instance.
     * The argument is as per BigInteger.
     *
     * @param value The value, must be less than zero.
     *
     * @exception java.lang.NumberFormatException If value is not less than zero.
     *
     * @see java.math.BigInteger
     */
    public XsNegativeInteger(BigInteger value) throws NumberFormatException {
        // Converts the checked parse exception to NumberFormatException and keeps its message, so
        // callers do not have to handle a checked exception.
        try {
            this.value = requireNegative(value);
        }
        catch(XmlAtomicValueParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    /**
     * Construct an XsNegativeInteger instance.
     *
     * @param value The value, must be less than zero.
     *
     * @exception java.lang.NumberFormatException If value is not less than zero.
     */
    public XsNegativeInteger(int value) throws NumberFormatException {
        try {
            this.value = requireNegative(BigInteger.valueOf(value));
        }
        catch(XmlAtomicValueParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }
}
