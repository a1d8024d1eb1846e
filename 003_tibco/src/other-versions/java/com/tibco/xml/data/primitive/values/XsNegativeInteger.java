/*
 * Holds an XML Schema negativeInteger as an arbitrary-precision BigInteger that each constructor
 * forces below zero. Parsing and construction both pass through requireNegative, which turns a bad
 * value into a parse exception; the public constructors rethrow it unchecked as
 * NumberFormatException. Arithmetic with an operand of the same uber type works directly on the
 * BigInteger, and the sign of the result picks the result class. Any other operand makes this
 * value cast itself to that operand's type and repeat the operation there.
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

public class XsNegativeInteger extends XsNumber implements XmlAtomicValueSigned {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","negativeInteger");
    public static final XsNegativeInteger MINUS_ONE = new XsNegativeInteger(-1);
    
    /**
     * Below zero after construction, since requireNegative runs in both constructors; signum
     * relies on this.
     */
    private final BigInteger value;
    
    /**
     * Trims and parses the text, then checks the sign. Malformed text such as "1.5" gives a parse
     * exception with no reason, while "0" gives one saying it must be less than zero.
     */
    public static BigInteger parseNegativeInteger(String value) throws XmlAtomicValueParseException {
        try {
            return requireNegative(new BigInteger(trim(value)));
        }
        catch (NumberFormatException ex) {
            throw new XmlAtomicValueParseException(value, NAME);
        }
    }

    static public XsNegativeInteger compile(String value) throws XmlAtomicValueParseException {
        return new XsNegativeInteger(parseNegativeInteger(value));
    }

    /**
     * Converts the checked parse exception into an unchecked NumberFormatException, so the
     * arithmetic methods can build results without a throws clause; zero or a positive argument
     * throws.
     */
    public XsNegativeInteger(BigInteger value)
        throws NumberFormatException
    {
        try {
            this.value = requireNegative(value);
        }
        catch (XmlAtomicValueParseException ex) {
            throw new NumberFormatException(ex.getMessage());
        }
    }

    public XsNegativeInteger(int value)
        throws NumberFormatException
    {
        try {
            this.value = requireNegative(BigInteger.valueOf(value));
        }
        catch (XmlAtomicValueParseException ex) {
            throw new NumberFormatException(ex.getMessage());
        }
    }

    private static BigInteger requireNegative(BigInteger value)
        throws XmlAtomicValueParseException
    {
        if (value.signum() < 0) {
            return value;
        }
        
        throw new XmlAtomicValueParseException(value.toString(), NAME,new Exception("must be less than zero"));
    }

    /**
     * Chooses the class by sign, because a difference or remainder of two negatives may be zero or
     * positive: -3 - (-5) = 2 gives XsNonNegativeInteger, while -5 - (-3) = -2 gives
     * XsNegativeInteger.
     */
    private static XsNumber fromInteger(BigInteger result) {
        return result.signum() < 0 ? new XsNegativeInteger(result) : new XsNonNegativeInteger(result);
    }

	@Override
    public XmlUberType getUberType() {
        return UT.NEGATIVE_INTEGER;
    }

	@Override
	public ExpandedName getTypeName() {
		return NAME;
    }

    @Override
    public boolean isEqualOrDerived(ExpandedName typeName) {
        if (typeName.equals(NAME)) {
            return true;
        }
        if (typeName.equals(XsNonPositiveInteger.NAME)) {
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

	@Override
    public boolean isUnknownType() {
        return false;
    }

	@Override
	public XmlNumber floor() {
		return this;
	}

    @Override
    public XmlOperandSum sum(final XmlOperandSum other) throws XmlAtomicValueCastException {
        if (other.isA(getUberType())) {
            return new XsNegativeInteger(value.add(other.castAsInteger()));
        }
        return castAs(other.getUberType(),null).castAsNumber().sum(other);
    }

    @Override
    public XmlOperandSum divide(final int denom) {
        if (1 == denom) {
            return this;
        }
        return new XsNegativeInteger(value.divide(BigInteger.valueOf(denom)));
    }

	@Override
    public XsNumber add(final XsNumber other) {
        if (other.isA(getUberType())) {
            try {
                return new XsNegativeInteger(value.add(other.castAsInteger()));
            }
            catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
        try {
            return castAs(other.getUberType(),null).castAsNumber().add(other);
        }
        catch (XmlAtomicValueCastException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

	@Override
    public XsNumber subtract(final XsNumber other) {
        if (other.isA(getUberType())) {
            try {
                return fromInteger(value.subtract(other.castAsInteger()));
            }
            catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
        try {
            return castAs(other.getUberType(),null).castAsNumber().subtract(other);
        }
        catch (XmlAtomicValueCastException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

	@Override
    public XsNumber multiply(final XsNumber other) {
        // The product of two negatives is positive, so it is stored as XsNonNegativeInteger; -3 *
        // -4 gives 12.
        if (other.isA(getUberType())) {
            try {
                return new XsNonNegativeInteger(value.multiply(other.castAsInteger()));
            }
            catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
        try {
            return castAs(other.getUberType(),null).castAsNumber().multiply(other);
        }
        catch (XmlAtomicValueCastException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

	@Override
    public XsNumber divide(
    	final XsNumber other,
        final int scale,
        final int roundingMode)
    {
        // The same-type path ignores scale and roundingMode and truncates toward zero: -7 / -2
        // gives 3, held as XsNonNegativeInteger. Only the cast path passes them on.
        if (other.isA(getUberType())) {
            try {
                return new XsNonNegativeInteger(value.divide(other.castAsInteger()));
            }
            catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
        try {
            return castAs(other.getUberType(),null).castAsNumber().divide(other,scale,roundingMode);
        }
        catch (XmlAtomicValueCastException ex) {
            throw new RuntimeWrapException(ex);
        }
    }
	
	@Override
    public XsNumber mod(final XsNumber other) {
        // BigInteger.remainder takes the dividend's sign, so -7 rem -3 is -1 while -6 rem -3 is 0,
        // which is why fromInteger picks the class.
        if (other.isA(getUberType())) {
            try {
                return fromInteger(value.remainder(other.castAsInteger()));
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
        try {
            return castAs(other.getUberType(),null).castAsNumber().mod(other);
        } catch (XmlAtomicValueCastException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

	@Override
    public XsNumber negate() {
        // Negating a value below zero gives a positive one, so the result uses the non-negative
        // class.
        return new XsNonNegativeInteger(value.negate());
    }

	@Override
    public boolean isNaN() { return false; }

    @Override
    public String getLegacySerializedForm(SerializationContext context) {
        return value.toString();
    }

    @Override
    public String getSerializedForm(SerializationContext context) {
        return value.toString();
    }

	@Override
    public String castAsString() { return value.toString(); }

	/**
	 * Any nonzero value is true, so each valid instance converts to true.
	 */
	@Override
    public boolean castAsBoolean() { return 0 != value.compareTo(BigInteger.ZERO); }

	@Override
    public float castAsFloat() { return value.floatValue(); }
    
	@Override
    public double castAsDouble() { return value.doubleValue(); }

	@Override
    public BigDecimal castAsDecimal() { return new BigDecimal(value.toString()); }
    
	@Override
    public BigInteger castAsInteger() { return value; }
    
	/**
	 * Narrowing keeps only the low-order bits, as BigInteger does, so out-of-range values wrap:
	 * castAsByte of -129 gives 127.
	 */
	@Override
    public long castAsLong() { return value.longValue(); }

	@Override
    public int castAsInt() { return value.intValue(); }

	@Override
	public short castAsShort() { return value.shortValue(); }

	@Override
	public byte castAsByte() { return value.byteValue(); }

	@Override
    public XsUnsignedLong castAsUnsignedLong() {
        return new XsUnsignedLong(value);
    }

	@Override
    public XsUnsignedInt castAsUnsignedInt() {
        return new XsUnsignedInt(value.longValue());
    }

	@Override
	public XsUnsignedShort castAsUnsignedShort() {
		return new XsUnsignedShort(value.intValue());
    }

	@Override
	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte(value.shortValue());
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }

	@Override
	public XmlAtomicValue abs() {
		// The absolute value of a negative is positive, hence the non-negative class.
		return new XsNonNegativeInteger(value.abs());
	}

	@Override
	public int signum() {
		// Fixed at -1 because the stored value is kept below zero by every constructor.
		return -1;
	}

}
