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
 * This class wraps a <code>long</code> integer. The value
 * wrapped is a signed long integer but will naturally be within
 * bounds of an unsigned integer.
 * <br>
 * XS name:unsignedInt
 */
public class XsUnsignedInt extends XsNumber implements XmlAtomicValueSigned {
	/**
     * The qualified name of this atomic value type.
     */
	public static final ExpandedName NAME =
		ExpandedName.makeName(
			"http://www.w3.org/2001/XMLSchema",
			"unsignedInt");
	
	/** @see #MAX_VALUE */
	private static final long MAX_UNSIGNED_VALUE = 0xFFFFFFFFL;
	/** @see #MIN_VALUE */
	private static final long MIN_UNSIGNED_VALUE = 0;
	
	/**
	 * Static instantiation of an {@link XsUnsignedInt} instance
	 * representing the value of <code>1</code>.
	 * @see #XsUnsignedInt(long)
	 */
	public static final XsUnsignedInt ONE = new XsUnsignedInt(1L);
	
	/**
	 * Static instantiation of an {@link XsUnsignedInt} instance
	 * representing the value of <code>0</code>.
	 * @see #XsUnsignedInt(long)
	 */
	public static final XsUnsignedInt ZERO = new XsUnsignedInt(0);
	/**
	 * Static instantiation of an {@link XsUnsignedInt} instance
	 * representing the value of <code>0xFFFFFFFF</code> (<code>2^32-1</code>).
	 * @see #XsUnsignedInt(long)
	 */
	public static final XsUnsignedInt MAX_VALUE = new XsUnsignedInt(MAX_UNSIGNED_VALUE);
	
	/**
	 * Static instantiation of an {@link XsUnsignedInt} instance
	 * representing the value of <code>0</code>.
	 * @see #XsUnsignedInt(long)
	 */
	public static final XsUnsignedInt MIN_VALUE = new XsUnsignedInt(MIN_UNSIGNED_VALUE);
	
	/** The internal long representation */
	private final long value;
	/**
	 * Create an instance of this class from a string representation.
	 * @param input The String containing the string representation.
	 * @throws XmlAtomicValueParseException If the input String is not formatted properly.
	 */
	public XsUnsignedInt(String input) throws XmlAtomicValueParseException {
		value = parseUnsignedInt(input);
	}
    /**
     * Creates new long for String.
     * @param value the String to use
     * @return the new long.
     */
	public static long parseUnsignedInt(String value) throws XmlAtomicValueParseException {
		String trimedValue = trim(value);
		try {
			// Long.parseLong takes an optional sign. So "-1" parses but fails the range check,
			// while text beyond long range fails in parseLong itself.
			return checkRange(Long.parseLong(trimedValue));
		}
		catch (NumberFormatException e) {
			// The exception reports the caller's original, untrimmed text.
			throw new XmlAtomicValueParseException(value, NAME);
		}
	}

	/**
	 * Returns an instance of <code>XsUnsignedInt</code>. 
	 * Converts '<code>unsignedIntStr</code>' to a <code>long</code>
	 * and returns a new <code>XsUnsignedInt</code> object for that number. 
	 * @param unsignedIntStr the string representation of the <code>unsignedInt</code>.
	 * @return a new instance of <code>XsUnsignedInt</code>.
	 * @throws XmlAtomicValueParseException thrown if string does not represent a number in range.
	 */
	public static XsUnsignedInt compile(String unsignedIntStr) throws XmlAtomicValueParseException {
		return new XsUnsignedInt(parseUnsignedInt(unsignedIntStr));
	}
	
	/**
	 * Unchecked counterpart of the String constructor, so constants and arithmetic results need no
	 * throws clause. An out-of-range value becomes a NumberFormatException carrying the range
	 * message.
	 */
	public XsUnsignedInt(long value) {
		try {
			this.value = checkRange(value);
		}
		catch (XmlAtomicValueParseException e) {
			throw new NumberFormatException(e.getMessage());
		}
	}
	/**
	 * Shared range check for both constructors. It accepts 0 to 4294967295 inclusive. Anything
	 * else throws, with the value wrapped as an XsLong source and the range error as cause.
	 */
	private static long checkRange(long value) throws XmlAtomicValueParseException {
		if (value < MIN_UNSIGNED_VALUE || value > MAX_UNSIGNED_VALUE) {
			NumberFormatException e = rangeException(Long.toString(MIN_UNSIGNED_VALUE), Long.toString(MAX_UNSIGNED_VALUE));
			throw new XmlAtomicValueParseException(new XsLong(value), NAME, e);
		}
		return value;
	}
	public XmlUberType getUberType() {
		return UT.UNSIGNED_INT;
	}
	public ExpandedName getTypeName() {
		return NAME;
	}
	/**
	 * Lists the XML Schema ancestors of unsignedInt: unsignedLong, nonNegativeInteger, integer and
	 * decimal.
	 */
	public boolean isEqualOrDerived(ExpandedName type) {
		if (type.equals(NAME)) { 
			return true;
		}
        if (type.equals(XsUnsignedLong.NAME)) { 
        	return true;
        }
		if (type.equals(XsNonNegativeInteger.NAME)) { 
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
	 * Integer values have no fraction, so floor is the value itself.
	 */
	public XmlNumber floor() {
		return this;
	}

	public XmlOperandSum sum(XmlOperandSum sameType) throws XmlAtomicValueCastException {
		if (sameType.isA(getUberType())) { 
			// Returns an XsLong, not an XsUnsignedInt, so the total may pass 4294967295. For
			// example, 4294967295 + 1 = 4294967296.
			return new XsLong(value + sameType.castAsLong());
		}
		else {
			// For an operand of another type, this value is first converted to that operand's
			// type, then the operation is delegated so that type's arithmetic applies.
			return castAs(sameType.getUberType(), null).castAsNumber().sum(sameType);
		}
	}

	public XmlOperandSum divide(int integer) {
		if (1 == integer) {
			return this;
		}
		// Integer division truncates, so 7 / 2 gives 3. A zero divisor throws ArithmeticException,
		// and a negative divisor makes a negative quotient that the constructor rejects.
		return new XsUnsignedInt(value / integer);
	}
	
	public XsNumber add(XsNumber toAdd) {
		if (toAdd.isA(getUberType())) {
			try {
				return new XsLong(value + toAdd.castAsLong());
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try { 
				return castAs(toAdd.getUberType(), null).castAsNumber().add(toAdd);
			}
			catch (XmlAtomicValueCastException e) { 
				throw new RuntimeWrapException(e);
			}
		}
	}

	public XsNumber subtract(XsNumber toSubtract) {
		if (toSubtract.isA(getUberType())) {
			try {
				// XsLong result because the difference can be negative. For example, 3 - 5 = -2.
				return new XsLong(value - toSubtract.castAsLong());
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try { 
				return castAs(toSubtract.getUberType(), null).castAsNumber().subtract(toSubtract);
			}
			catch (XmlAtomicValueCastException e) { 
				throw new RuntimeWrapException(e);
			}
		}
	}

	public XsNumber multiply(XsNumber toMultiplyBy) {
		if (toMultiplyBy.isA(getUberType())) {
			try {
				return new XsLong(value * toMultiplyBy.castAsLong());
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try { 
				return castAs(toMultiplyBy.getUberType(), null).castAsNumber().multiply(toMultiplyBy);
			}
			catch (XmlAtomicValueCastException e) { 
				throw new RuntimeWrapException(e);
			}
		}
	}

	public XsNumber divide(XsNumber toDivideBy, int precision, int scale) {
		if (toDivideBy.isA(getUberType())) {
			try {
				// Integer division, so precision and scale are unused here and 7 / 2 gives 3. A
				// zero divisor throws ArithmeticException.
				return new XsLong(value / toDivideBy.castAsLong());
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try { 
				return castAs(toDivideBy.getUberType(), null).castAsNumber().divide(toDivideBy, precision, scale);
			}
			catch (XmlAtomicValueCastException e) { 
				throw new RuntimeWrapException(e);
			}
		}
	}
	public XsNumber mod(XsNumber toDivideBy) {
		if (toDivideBy.isA(getUberType())) {
			try {
				return new XsLong(value % toDivideBy.castAsLong());
			}
			catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		else {
			try { 
				return castAs(toDivideBy.getUberType(), null).castAsNumber().mod(toDivideBy);
			}
			catch (XmlAtomicValueCastException e) { 
				throw new RuntimeWrapException(e);
			}
		}
	}
	public XsNumber negate() {
		// Always an XsLong, since any nonzero result is negative.
		return new XsLong(-value);
	}

	public boolean isNaN() {
		return false;
	}
	
	public String getLegacySerializedForm(SerializationContext namespaceContext) {
		return Long.toString(value);
	}
	
	public String castAsString() {
		return Long.toString(value);
	}
	
	public boolean castAsBoolean() {
		if (value != 0) {
			return true;
		}
		else { 
			return false;
		}
	}
	public float castAsFloat() {
		// Float rounds values above 2^24. For example, 4294967295 becomes 4.2949673E9.
		return castAsInteger().floatValue();
	}
	
	public double castAsDouble() {
		return castAsInteger().doubleValue();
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
		// Narrowing keeps the low 32 bits, so values above 2147483647 turn negative. For example,
		// 4294967295 becomes -1.
		return (int)value;
	}
	
	public short castAsShort() {
		return (short)value;
	}
	
	public byte castAsByte() {
		return (byte)value;
	}
	
	public XsUnsignedLong castAsUnsignedLong() {
		return new XsUnsignedLong(value);
	}

	public XsUnsignedInt castAsUnsignedInt() {
		return this;
	}

	public XsUnsignedShort castAsUnsignedShort() {
		return new XsUnsignedShort((int)value);
	}

	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte((short)Math.min(value, Short.MAX_VALUE));
	}
	
	public int hashCode() {
		// Same bits as the int cast. 4294967295 hashes to -1.
		return (int)(value & 0xFFFFFFFFL);
	}

	public XmlAtomicValue abs() {
		// value type is 'unsigned' so always positive.
		return this;
	}

	public int signum() {
		if (value > 0) {
			return 1;
		}
		else if (value == 0) {
			return 0;
		}
		else { 
			// The constructors reject negatives, so this branch is not reached by constructed
			// instances.
			throw new RuntimeException();
		}
	}

}
