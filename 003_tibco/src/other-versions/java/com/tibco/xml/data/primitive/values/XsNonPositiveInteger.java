/*
 * Holds an XML Schema nonPositiveInteger as an immutable BigInteger that both constructors check
 * with requireNonPositive, so a stored value is always zero or negative. Text enters through
 * parseNonPositiveInteger or compile. Arithmetic works directly on BigInteger when the operand
 * counts as this type. Otherwise this value is cast to the operand's type and the operation is
 * handed to that type. Results that may become positive go through integerResult, which picks
 * XsPositiveInteger or XsNonPositiveInteger by sign.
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

public class XsNonPositiveInteger extends XsNumber implements XmlAtomicValueSigned {
	public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "nonPositiveInteger");
	
	public static final XsNonPositiveInteger ZERO = new XsNonPositiveInteger(BigInteger.ZERO);
	
	/**
	 * Parses the trimmed text as a BigInteger, then checks its sign: "-12" passes, "5" fails the
	 * sign check with a "must be less than or equal to zero" cause, and "abc" fails parsing and is
	 * reported with the original source text.
	 */
	public static BigInteger parseNonPositiveInteger(String srcval) throws XmlAtomicValueParseException {
		try {
			return requireNonPositive(new BigInteger(trim(srcval)));
		}
		catch (NumberFormatException e) {
			throw new XmlAtomicValueParseException(srcval, NAME);
		}
	}
	
	public static XsNonPositiveInteger compile(String srcval) throws XmlAtomicValueParseException {
		return new XsNonPositiveInteger(parseNonPositiveInteger(srcval));
	}
	
	/**
	 * Turns the checked parse exception into an unchecked NumberFormatException, so new
	 * XsNonPositiveInteger(3) throws while 0 or -3 succeed.
	 */
	public XsNonPositiveInteger(int i) throws NumberFormatException {
		try {
			this.value = requireNonPositive(BigInteger.valueOf(i));
		}
		catch (XmlAtomicValueParseException e) {
			throw new NumberFormatException(e.getMessage());
		}
	}
	
	public XsNonPositiveInteger(BigInteger value) throws NumberFormatException {
		try {
			this.value = requireNonPositive(value);
		}
		catch (XmlAtomicValueParseException e) {
			throw new NumberFormatException(e.getMessage());
		}
	}
	
	/**
	 * The single gate for the sign rule: signum() <= 0 accepts zero and negatives; anything else
	 * raises a parse exception carrying the value's text and this type's name.
	 */
	private static BigInteger requireNonPositive(BigInteger value) throws XmlAtomicValueParseException {
		if (value.signum() <= 0) {
			return value;
		}
		throw new XmlAtomicValueParseException(value.toString(), NAME, new Exception("must be less than or equal to zero"));
	}
	
	/**
	 * Chooses the result type by sign so a positive result never reaches the non-positive
	 * constructor: -3 - (-5) = 2 gives XsPositiveInteger, while -3 - 2 = -5 or a zero result gives
	 * XsNonPositiveInteger.
	 */
	private static XsNumber integerResult(BigInteger result) {
		if (result.signum() > 0) {
			return new XsPositiveInteger(result);
		}
		return new XsNonPositiveInteger(result);
	}
	
	public XmlUberType getUberType() {
		return UT.NON_POSITIVE_INTEGER;
	}
	
	public ExpandedName getTypeName() {
		return NAME;
	}
	
	/**
	 * Accepts this type's own name and its ancestors integer and decimal; any other name returns
	 * false.
	 */
	public boolean isEqualOrDerived(ExpandedName typeName) {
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
	
	public boolean isUnknownType() {
		return false;
	}
	
//XmlNumber	
	public boolean isNaN() {
		return false;
	}    
	
	/**
	 * Already an integer, so rounding down changes nothing.
	 */
	public XmlNumber floor() {
		return this;
	}
	
	/**
	 * Unlike add, this form declares XmlAtomicValueCastException and lets cast failures from
	 * either branch propagate unchanged.
	 */
	public XmlOperandSum sum(XmlOperandSum operand) throws XmlAtomicValueCastException {
		if (operand.isA(getUberType())) {
			return new XsNonPositiveInteger(value.add(operand.castAsInteger()));
		}
		else {
			// Mixed types: this value is cast to the operand's type, and the sum is then computed
			// by that type's own implementation.
			return castAs(operand.getUberType(), null).castAsNumber().sum(operand);
		}
	}
	
	public XmlOperandSum divide(int operand) {
		// Dividing by 1 returns the same instance rather than allocating a new one.
		if (1 == operand) {
			return this;
		}
		else {
			return new XsNonPositiveInteger(value.divide(BigInteger.valueOf(operand)));
		}
	}
	
	/**
	 * XsNumber arithmetic declares no checked exceptions, so each cast failure below is wrapped in
	 * a RuntimeWrapException.
	 */
	public XsNumber add(XsNumber operand) {
		if (operand.isA(getUberType())) {
			try {
				// The constructor rechecks the sign of the sum.
				return new XsNonPositiveInteger(value.add(operand.castAsInteger()));
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try {
				return castAs(operand.getUberType(), null).castAsNumber().add(operand);
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
	}
	
	public XsNumber subtract(XsNumber operand) {
		if (operand.isA(getUberType())) {
			try {
				// Subtraction can turn positive, for example -2 - (-7) = 5, so the result type is
				// chosen by integerResult.
				return integerResult(value.subtract(operand.castAsInteger()));
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try {
				return castAs(operand.getUberType(), null).castAsNumber().subtract(operand);
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
	}
	
	public XsNumber multiply(XsNumber operand) {
		if (operand.isA(getUberType())) {
			try {
				// Two negatives multiply to a positive, for example -3 * -4 = 12, which
				// integerResult turns into an XsPositiveInteger.
				return integerResult(value.multiply(operand.castAsInteger()));
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try {
				return castAs(operand.getUberType(), null).castAsNumber().multiply(operand);
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
	}
	
	public XsNumber divide(XsNumber operand, int scale, int roundingMode) {
		if (operand.isA(getUberType())) {
			try {
				// Integer path ignores scale and roundingMode; BigInteger.divide truncates toward
				// zero, so -7 / -2 = 3 (positive) and a zero divisor raises ArithmeticException.
				return integerResult(value.divide(operand.castAsInteger()));
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try {
				return castAs(operand.getUberType(), null).castAsNumber().divide(operand, scale, roundingMode);
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
	}
	
	public XsNumber mod(XsNumber operand) {
		if (operand.isA(getUberType())) {
			try {
				// BigInteger.remainder takes the dividend's sign, so for a non-zero divisor the
				// result stays non-positive: -7 rem 3 = -1 and -7 rem -3 = -1.
				return new XsNonPositiveInteger(value.remainder(operand.castAsInteger()));
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try {
				return castAs(operand.getUberType(), null).castAsNumber().mod(operand);
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
	}
	
	public XsNumber negate() {
		return new XsPositiveInteger(value.negate());
	}
	
//	XMLSERIALIZABLE
	public String getLegacySerializedForm(SerializationContext nsRes) {
		return value.toString();
	}
	
	public String getSerializedForm(SerializationContext nsRes) {
		return value.toString();
	}
	
//	CASTABLE
	public String castAsString() {
		return value.toString();
	}
	
	public boolean castAsBoolean() {
		// True for any non-zero value, false only for zero.
		return (0 != value.compareTo(BigInteger.ZERO));
	}
	
	public float castAsFloat() {
		return value.floatValue();
	}
	
	public double castAsDouble() {
		return value.doubleValue();
	}
	
	/**
	 * Built from the decimal text, so the BigDecimal is exact with scale 0.
	 */
	public BigDecimal castAsDecimal() {
		return new BigDecimal(value.toString());
	}
	
	public BigInteger castAsInteger() {
		return value;
	}
	
	/**
	 * These narrowings follow BigInteger rules and keep only the low-order bits, so values beyond
	 * the target range wrap rather than clamp.
	 */
	public long castAsLong() {
		return value.longValue();
	}
	
	public int castAsInt() {
		return value.intValue();
	}
	
	public short castAsShort() {
		return value.shortValue();
	}
	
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
	
	public int hashCode() {
		return value.hashCode();
	}
	
//	XMLATOMICVALUE
	public XmlAtomicValue abs() {
		// Because the constructors reject positive values, only the -1 and 0 cases arise. -5
		// becomes XsPositiveInteger(5), and zero is its own absolute value.
		switch (value.signum()) {
		case -1:
			return new XsPositiveInteger(value.negate());
		case 0:
			return this;
		default:
			throw new RuntimeException();
		}
	}
	
	public int signum() {
		return value.signum();
	}
	
	private final BigInteger value;
}
