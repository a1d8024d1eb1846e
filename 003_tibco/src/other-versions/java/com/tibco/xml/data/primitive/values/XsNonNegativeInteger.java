/*
 * Holds an XML Schema nonNegativeInteger as a BigInteger that each constructor requires to be zero
 * or above. parseNonNegativeInteger and compile check text, and the public constructors check
 * ready values. All of them use requireNonNegative, whose checked parse exception the constructors
 * rethrow as NumberFormatException. Arithmetic with an operand of the same uber type runs on the
 * BigInteger and wraps the result in this class; with any other operand, this value is cast to
 * that operand's type, which then does the work.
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

public class XsNonNegativeInteger extends XsNumber implements XmlAtomicValueSigned {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","nonNegativeInteger");
    /**
     * Constants for 0 and 1; zero is accepted because requireNonNegative rejects only a signum
     * below zero.
     */
    public static final XsNonNegativeInteger ZERO = new XsNonNegativeInteger(BigInteger.ZERO);
    public static final XsNonNegativeInteger ONE = new XsNonNegativeInteger(BigInteger.ONE);
    
    /**
     * Zero or greater after construction, which abs and signum depend on.
     */
    private final BigInteger value;
    
    /**
     * Trims and parses the text. Malformed input such as "abc" becomes a parse exception with no
     * reason, and a negative such as "-5" becomes one saying it must be greater than or equal to
     * zero.
     */
    public static BigInteger parseNonNegativeInteger(String value) throws XmlAtomicValueParseException {
        try {
            return requireNonNegative(new BigInteger(trim(value)));
        }
        catch (NumberFormatException ex) {
            throw new XmlAtomicValueParseException(value, NAME);
        }
    }

    static public XsNonNegativeInteger compile(String value) throws XmlAtomicValueParseException {
        return new XsNonNegativeInteger(parseNonNegativeInteger(value));
    }

    /**
     * The checked parse exception becomes an unchecked NumberFormatException, so arithmetic
     * methods can build results without a throws clause.
     */
    public XsNonNegativeInteger(BigInteger value)
        throws NumberFormatException
    {
        try {
            this.value = requireNonNegative(value);
        }
        catch (XmlAtomicValueParseException ex) {
            throw new NumberFormatException(ex.getMessage());
        }
    }

    public XsNonNegativeInteger(int value)
        throws NumberFormatException
    {
        try {
            this.value = requireNonNegative(BigInteger.valueOf(value));
        }
        catch (XmlAtomicValueParseException ex) {
            throw new NumberFormatException(ex.getMessage());
        }
    }

    private static BigInteger requireNonNegative(BigInteger value)
        throws XmlAtomicValueParseException
    {
        if (value.signum() >= 0) {
            return value;
        }
        
        throw new XmlAtomicValueParseException(value.toString(),NAME,new Exception("must be greater than or equal to zero"));
    }

    @Override
    public XmlUberType getUberType() {
        return UT.NON_NEGATIVE_INTEGER;
    }

    @Override
    public ExpandedName getTypeName() {
        return NAME;
    }

	@Override
    public boolean isEqualOrDerived(final ExpandedName typeName) {
        if (typeName.equals(NAME)) {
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
            return new XsNonNegativeInteger(value.add(other.castAsInteger()));
        }
        return castAs(other.getUberType(),null).castAsNumber().sum(other);
    }

    @Override
    public XmlOperandSum divide(final int denom) {
        if (1 == denom) {
            return this;
        }
        return new XsNonNegativeInteger(value.divide(BigInteger.valueOf(denom)));
    }

	@Override
    public XsNumber add(final XsNumber other) {
        if (other.isA(getUberType())) {
            try {
                return new XsNonNegativeInteger(value.add(other.castAsInteger()));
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
                return new XsNonNegativeInteger(value.subtract(other.castAsInteger()));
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
        // The same-type path ignores scale and roundingMode and divides whole numbers, 7 / 2
        // giving 3; only the cast path uses them.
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
        // For a positive modulus, BigInteger.mod returns a result from zero up to one less than
        // the modulus, so 7 mod 3 gives 1.
        if (other.isA(getUberType())) {
            try {
                return new XsNonNegativeInteger(value.mod(other.castAsInteger()));
            }
            catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
        try {
            return castAs(other.getUberType(),null).castAsNumber().mod(other);
        }
        catch (XmlAtomicValueCastException ex) {
            throw new RuntimeWrapException(ex);
        }
    }

	@Override
    public XsNumber negate() {
        return new XsNegativeInteger(value.negate());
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
	 * Only zero converts to false.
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
	 * Narrowing keeps the low-order bits, as BigInteger does, so out-of-range values wrap:
	 * castAsByte of 200 gives -56.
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
		// Already zero or above, so the value is its own absolute value.
		return this;
	}

	@Override
	public int signum() {
		// Read from the value rather than fixed, giving 0 for ZERO and 1 for any positive value.
		return value.signum();
	}

}
