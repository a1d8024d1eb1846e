/*
 * Represents an XML Schema nonPositiveInteger as an immutable BigInteger that every constructor
 * checks to be zero or less. parseNonPositiveInteger and compile trim and parse text and apply the
 * same sign check, and the constructors turn a failed check into NumberFormatException. With an
 * operand of this uber type, arithmetic runs on BigInteger values: sums and remainders stay
 * nonpositive, while products and quotients go through fromInteger to pick a positive or
 * nonpositive result class. Any other operand makes this value cast itself to the operand's uber
 * type and delegate. Casts narrow the BigInteger, and serialization prints its signed digits.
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
 * XML Schema Non Positive Integer primitive implementation 
 * @xsd.type name="nonPositiveInteger" base="xs:integer"
 */

public class
	XsNonPositiveInteger
		extends XsNumber
			implements XmlAtomicValueSigned
{
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "nonPositiveInteger");

	/**
	 * Always zero or below, enforced by checkNonPositive in both constructors.
	 */
	private final BigInteger value;
	
	/**
	 * Shared zero instance, reusable because the wrapped value is final.
	 */
	public static final XsNonPositiveInteger ZERO = new XsNonPositiveInteger(BigInteger.ZERO);

	/**
	 * @param srcval non-null string
	 * @return non null BigInteger instance
	 * @throws XmlAtomicValueParseException if input string cannot be parsed to a BigInteger or is positive
	 */
	public static BigInteger parseNonPositiveInteger(String srcval) throws XmlAtomicValueParseException {
		// Text that BigInteger cannot parse is reported with the original string. A parsed
		// positive number such as "5" instead fails in checkNonPositive, which adds the "less than
		// or equal to zero" message.
		try {
			return checkNonPositive(new BigInteger(trim(srcval)));
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(srcval, NAME);
		}
	}		

	/**
	 * Parse string as an XSD nonPositiveInteger
	 * @param srcval
	 * @return non-null XsNonPositiveInteger instance
	 * @throws XmlAtomicValueParseException
	 */
	public static XsNonPositiveInteger compile(String srcval) throws XmlAtomicValueParseException {
		return new XsNonPositiveInteger(parseNonPositiveInteger(srcval));
	}
	
	/**
	 * @param value non-null BigInteger instance
	 * @return non-null BigInteger instance
	 * @throws XmlAtomicValueParseException if value > 0
	 */
	private static BigInteger checkNonPositive(BigInteger value) throws XmlAtomicValueParseException {
		// Zero and negative values pass: -4 and 0 are returned unchanged, while 3 throws.
		if (value.signum() <= 0) {
			return value;
		} else {
			throw new XmlAtomicValueParseException(value.toString(), NAME, new Exception("must be less than or equal to zero"));
		}
	}

	private static XsNumber fromInteger(BigInteger value) {
		// Picks the result class by sign, because products and quotients of two nonpositive values
		// are zero or above. For example, 6 becomes XsPositiveInteger and 0 stays
		// XsNonPositiveInteger.
		return value.signum() > 0 ? (XsNumber) new XsPositiveInteger(value) : new XsNonPositiveInteger(value);
	}
	
	public XmlUberType
		getUberType()
	{
		return UT.NON_POSITIVE_INTEGER;
	}

	public ExpandedName
		getTypeName()
	{
		return NAME;
	}

	public boolean
		isEqualOrDerived(ExpandedName typeName)
	{
		// Accepts its own name plus integer and decimal, the names above it in the XML Schema
		// derivation chain. Any other name gives false.
		if (typeName.equals(NAME)) return true;
		if (typeName.equals(XsInteger.NAME)) return true;
		if (typeName.equals(XsDecimal.NAME)) return true;
		return false;
	}

	public
		XsNonPositiveInteger(BigInteger value)
			throws NumberFormatException
	{
		try {
			// The checked parse exception from the sign check is rethrown as NumberFormatException
			// with the same message.
			this.value = checkNonPositive(value);
		} catch (XmlAtomicValueParseException e) {
			throw new NumberFormatException(e.getMessage());
		}
	}
	
	public
		XsNonPositiveInteger(int value)
			throws NumberFormatException
	{
		try {
			this.value = checkNonPositive(BigInteger.valueOf(value));
		} catch (XmlAtomicValueParseException e) {
			throw new NumberFormatException(e.getMessage());
		}
	}
	
	public boolean
		isUnknownType()
	{
		return false;
	}
	
	public XmlNumber
		floor()
	{
		// Integers are already whole, so floor returns this value.
		return this;
	}
	
	public XmlOperandSum
		sum(XmlOperandSum operand)
			throws XmlAtomicValueCastException
	{
		// Adding two nonpositive values cannot go above zero (-2 + -3 gives -5), so the result is
		// wrapped in this class again. Other operands cast this value to their uber type and
		// delegate.
		if (operand.isA(getUberType())) {
			return new XsNonPositiveInteger(this.value.add(operand.castAsInteger()));
		} else {
			return castAs(operand.getUberType(), null).castAsNumber().sum(operand);
		}
	}
	
	public XmlOperandSum
		divide(int operand)
	{
		// A divisor of one returns this. Otherwise BigInteger.divide truncates toward zero, so -7
		// / 2 gives -3.
		if (1==operand) {
			return this;
		} else {
			return new XsNonPositiveInteger(this.value.divide(BigInteger.valueOf(operand)));
		}
	}
	
	public XsNumber
		add(XsNumber operand)
	{
		// XsNumber arithmetic declares no checked exception, so a cast failure from castAsInteger
		// or castAs is wrapped in RuntimeWrapException. The same pattern repeats in the methods
		// below.
		if (operand.isA(getUberType())) {
			try {
				return new XsNonPositiveInteger(this.value.add(operand.castAsInteger()));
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
	
	public XsNumber
		subtract(XsNumber operand)
	{
		if (operand.isA(getUberType())) {
			try {
				return new XsNonPositiveInteger(this.value.subtract(operand.castAsInteger()));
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
	
	public XsNumber
		multiply(XsNumber operand)
	{
		if (operand.isA(getUberType())) {
			try {
				// The product of two nonpositive values is zero or above (-2 * -3 gives 6), so
				// fromInteger chooses the class rather than this constructor.
				return fromInteger(this.value.multiply(operand.castAsInteger()));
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
	
	public XsNumber
		divide(XsNumber operand, int scale, int roundingMode)
	{
		if (operand.isA(getUberType())) {
			try {
				// Truncating division of two nonpositive values is zero or above. For example, -6
				// / -3 gives 2 and becomes XsPositiveInteger, while -1 / -3 gives 0 and stays
				// nonpositive. scale and roundingMode only reach the delegated call.
				return fromInteger(this.value.divide(operand.castAsInteger()));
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
	
	public XsNumber
		mod(XsNumber operand)
	{
		if (operand.isA(getUberType())) {
			try {
				// BigInteger.remainder takes the sign of the dividend, so the result stays zero or
				// below: -7 remainder -2 gives -1. A zero operand throws ArithmeticException.
				return new XsNonPositiveInteger(this.value.remainder(operand.castAsInteger()));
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
	
	public XsNumber
		negate()
	{
		// Flips the sign into an XsPositiveInteger, so -8 becomes 8.
		return new XsPositiveInteger(this.value.negate());
	}
	
	public boolean
		isNaN()
	{
		return false;
	}
	
	public String
		getLegacySerializedForm(
			SerializationContext context)
	{
		return this.value.toString();
	}
	
	public String
		getSerializedForm(
			SerializationContext context)
	{
		// Both serialized forms ignore the context and print the signed decimal digits, such as
		// "-42".
		return this.value.toString();
	}
	
	public String
		castAsString()
	{
		return this.value.toString();
	}
	
	public boolean
		castAsBoolean()
	{
		// Any nonzero value is true and zero is false.
		return this.value.compareTo(BigInteger.ZERO)!=0;
	}
	
	public float
		castAsFloat()
	{
		return this.value.floatValue();
	}
	
	public double
		castAsDouble()
	{
		return this.value.doubleValue();
	}
	
	public BigDecimal
		castAsDecimal()
	{
		// Built from the digit string, so the decimal has scale 0.
		return new BigDecimal(this.value.toString());
	}
	
	public BigInteger
		castAsInteger()
	{
		return this.value;
	}
	
	public long
		castAsLong()
	{
		// Narrowing keeps only the low-order bits, so out-of-range values wrap: -129 through
		// castAsByte gives 127.
		return this.value.longValue();
	}
	
	public int
		castAsInt()
	{
		return this.value.intValue();
	}
	
	public short
		castAsShort()
	{
		return this.value.shortValue();
	}
	
	public byte
		castAsByte()
	{
		return this.value.byteValue();
	}

	public XsUnsignedLong
		castAsUnsignedLong()
	{
		// The unsigned long wrapper receives the BigInteger itself. The smaller unsigned wrappers
		// below each receive the next wider primitive: long, then int, then short.
		return new XsUnsignedLong(this.value);
	}
	
	public XsUnsignedInt
		castAsUnsignedInt()
	{
		return new XsUnsignedInt(this.value.longValue());
	}
	
	public XsUnsignedShort
		castAsUnsignedShort()
	{
		return new XsUnsignedShort(this.value.intValue());
	}
	
	public XsUnsignedByte
		castAsUnsignedByte()
	{
		return new XsUnsignedByte(this.value.shortValue());
	}
	
	public int
		hashCode()
	{
		// The hash follows the wrapped BigInteger value.
		return this.value.hashCode();
	}

	//
	// XmlAtomicValueSigned
	//
	
	public XmlAtomicValue
		abs()
	{
		// The constructors keep the value at or below zero, so the branch for signum > 0 is never
		// taken. Zero returns this, and a negative value becomes its positive counterpart, so -5
		// gives XsPositiveInteger 5.
		int signum = this.value.signum();
		if (signum>0) {
			throw new RuntimeException();
		} else if (signum==0) {
			return this;
		} else {
			return new XsPositiveInteger(this.value.negate());
		}
	}
	
	public int
		signum()
	{
		// Delegates to BigInteger, which gives -1 or 0; the invariant rules out 1.
		return this.value.signum();
	}
}
