/*
 * Represents an XML Schema nonNegativeInteger as an immutable BigInteger that every constructor
 * checks to be zero or greater. Text enters through parseNonNegativeInteger or compile, which trim
 * the string, parse it and run the same sign check. Arithmetic stays in BigInteger when the
 * operand reports this uber type; otherwise this value is cast to the operand's uber type and the
 * operation is handed to that number. Cast methods narrow the BigInteger to primitives, decimals
 * or unsigned wrappers, and serialization prints its decimal digits.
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
 * XML Schema Non Negative Integer primitive implementation 
 * @xsd.type name="nonNegativeInteger" base="xs:integer"
 */

public class
	XsNonNegativeInteger
		extends XsNumber
			implements XmlAtomicValueSigned
{
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "nonNegativeInteger");

	/**
	 * Shared instances that can be reused because the wrapped value is final and BigInteger is
	 * immutable.
	 */
	public static final XsNonNegativeInteger ZERO = new XsNonNegativeInteger(BigInteger.ZERO);

	public static final XsNonNegativeInteger ONE = new XsNonNegativeInteger(BigInteger.ONE);

	/**
	 * Never negative, because both constructors pass it through checkNonNegative.
	 */
	private final BigInteger value;
	
	/**
	 * @param srcval non-null string
	 * @return non null BigInteger instance
	 * @throws XmlAtomicValueParseException
	 */
	public static BigInteger parseNonNegativeInteger(String srcval) throws XmlAtomicValueParseException {
		// Failures come out of two paths. Text that BigInteger rejects, such as "12abc", is
		// reported here with the original string. Text like "-5" parses but then fails the sign
		// check inside checkNonNegative, which supplies its own message.
		try {
			return checkNonNegative(new BigInteger(trim(srcval)));
		} catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(srcval, NAME);
		}
	}		

	/**
	 * Parses and then constructs, so the sign check runs a second time on a value that has already
	 * passed it.
	 */
	public static XsNonNegativeInteger compile(String srcval) throws XmlAtomicValueParseException {
		return new XsNonNegativeInteger(parseNonNegativeInteger(srcval));
	}
	
	/**
	 * @param value non-null BigInteger instance
	 * @return non-null BigInteger instance
	 * @throws XmlAtomicValueParseException if value<0
	 */
	private static BigInteger checkNonNegative(BigInteger value) throws XmlAtomicValueParseException {
		// signum is -1, 0 or 1, so zero passes: 0 and 7 are returned unchanged, while -3 throws.
		if (value.signum()>=0) {
			return value;
		} else {
			throw new XmlAtomicValueParseException(value.toString(), NAME, new Exception("must be greater than or equal to zero"));
		}
	}
	
	public XmlUberType
		getUberType()
	{
		return UT.NON_NEGATIVE_INTEGER;
	}

	public ExpandedName
		getTypeName()
	{
		return NAME;
	}

	public boolean
		isEqualOrDerived(ExpandedName typeName)
	{
		// Accepts its own name and the two names above it in the XML Schema derivation chain,
		// integer and then decimal. Any other name, xs:string included, gives false.
		if (typeName.equals(NAME)) return true;
		if (typeName.equals(XsInteger.NAME)) return true;
		if (typeName.equals(XsDecimal.NAME)) return true;
		return false;
	}

	public
		XsNonNegativeInteger(BigInteger value)
			throws NumberFormatException
	{
		// checkNonNegative reports a failure with a checked parse exception; this rethrows it as
		// NumberFormatException carrying the same message.
		try {
			this.value = checkNonNegative(value);
		} catch (XmlAtomicValueParseException e) {
			throw new NumberFormatException(e.getMessage());
		}
	}
	
	public
		XsNonNegativeInteger(int value)
			throws NumberFormatException
	{
		try {
			this.value = checkNonNegative(BigInteger.valueOf(value));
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
		// An integer is already whole, so floor returns this value.
		return this;
	}
	
	public XmlOperandSum
		sum(XmlOperandSum operand)
			throws XmlAtomicValueCastException
	{
		// When the operand counts as this uber type, both sides are nonnegative, so the BigInteger
		// sum is nonnegative too. Otherwise this value is cast to the operand's uber type and that
		// number performs the sum.
		if (operand.isA(getUberType())) {
			return new XsNonNegativeInteger(this.value.add(operand.castAsInteger()));
		} else {
			return castAs(operand.getUberType(), null).castAsNumber().sum(operand);
		}
	}
	
	public XmlOperandSum
		divide(int operand)
	{
		// Dividing by one needs no new object. Other divisors use BigInteger.divide, which
		// truncates toward zero (7 / 2 gives 3) and throws ArithmeticException for zero.
		if (1==operand) {
			return this;
		} else {
			return new XsNonNegativeInteger(this.value.divide(BigInteger.valueOf(operand)));
		}
	}
	
	public XsNumber
		add(XsNumber operand)
	{
		// Uses the same dispatch as sum. The XsNumber methods declare no checked exception, so any
		// XmlAtomicValueCastException from castAsInteger or castAs is wrapped in
		// RuntimeWrapException.
		if (operand.isA(getUberType())) {
			try {
				return new XsNonNegativeInteger(this.value.add(operand.castAsInteger()));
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
				return new XsNonNegativeInteger(this.value.subtract(operand.castAsInteger()));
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
				return new XsNonNegativeInteger(this.value.multiply(operand.castAsInteger()));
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
				// Same-type division ignores scale and roundingMode and truncates, so 9 / 4 gives
				// 2; those two arguments only reach the delegated call.
				return new XsNonNegativeInteger(this.value.divide(operand.castAsInteger()));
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
				// BigInteger.mod needs a positive modulus and throws ArithmeticException
				// otherwise; 7 mod 3 gives 1.
				return new XsNonNegativeInteger(this.value.mod(operand.castAsInteger()));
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
		// Zero is not a negativeInteger in XML Schema, so it stays as this value. Any other value
		// flips sign, so 5 becomes XsNegativeInteger -5.
		if (this.value.signum()==0) return this;
		return new XsNegativeInteger(this.value.negate());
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
		// Both serialized forms ignore the context and print plain decimal digits, such as "42".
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
		// BigInteger narrowing keeps only the low-order bits, so large values wrap: 300 through
		// castAsByte gives 44.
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
		// The unsigned long wrapper receives the BigInteger itself. Each smaller wrapper below
		// receives the next wider primitive: unsigned int from long, unsigned short from int,
		// unsigned byte from short.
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
		// The hash follows the wrapped BigInteger, so equal values give equal hashes.
		return this.value.hashCode();
	}

	//
	// XmlAtomicValueSigned
	//
	
	public XmlAtomicValue
		abs()
	{
		// The value is never negative, so it is its own absolute value.
		return this;
	}
	
	public int
		signum()
	{
		// Delegates to BigInteger, which gives 0 for zero and 1 otherwise; the invariant rules out
		// -1.
		return this.value.signum();
	}
}
