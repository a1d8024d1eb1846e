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
 * This class wraps an <code>int</code>
 * whose value is still
 * within range of an unsigned short.
 * <p>
 * Its maximum value is <code>65535</code>
 * and its minimum value is <code>0</code>.<br>
 * XS name:unsignedShort
 */
public class XsUnsignedShort extends XsNumber implements XmlAtomicValueSigned {
	/**
     * The qualified name of this atomic value type.
     */
	public static final ExpandedName NAME =
		ExpandedName.makeName(
			"http://www.w3.org/2001/XMLSchema",
			"unsignedShort");
	/** @see #MAX_VALUE */
    private static final int MAX_UNSIGNED_SHORT_VALUE = 0x0000FFFF;
	/** @see #MIN_VALUE */
    private static final int MIN_UNSIGNED_SHORT_VALUE = 0;
	
	/**
	 * Static instantiation of an {@link XsUnsignedShort} instance
	 * representing the value of <code>1</code>.
	 * @see #XsUnsignedShort(int)
	 */
	public static final XsUnsignedShort ONE = new XsUnsignedShort(1);
	
	/**
	 * Static instantiation of an {@link XsUnsignedShort} instance
	 * representing the value of <code>0</code>.
	 * @see #XsUnsignedShort(int)
	 */
	public static final XsUnsignedShort ZERO = new XsUnsignedShort(0);

	/**
	 * Static instantiation of an {@link XsUnsignedShort} instance
	 * representing the value of <code>65535</code>.
	 * @see #XsUnsignedShort(int)
	 */
    public static final XsUnsignedShort MAX_VALUE = new XsUnsignedShort(MAX_UNSIGNED_SHORT_VALUE);
	
	/**
	 * Static instantiation of an {@link XsUnsignedShort} instance
	 * representing the value of <code>0</code>.
	 * @see #XsUnsignedShort(int)
	 */
    public static final XsUnsignedShort MIN_VALUE = new XsUnsignedShort(MIN_UNSIGNED_SHORT_VALUE);

	/** The internal integer representation */
    private final int value;
	/**
	 * Create an instance of this class from a string representation.
	 * @param unsignedShortStr The String containing the string representation.
	 * @throws XmlAtomicValueCastException If the input String is not formatted properly.
	 */
    public XsUnsignedShort(String unsignedShortStr) throws XmlAtomicValueCastException {
        try {
            value = parseUnsignedShort(unsignedShortStr);
        } 
        catch (XmlAtomicValueParseException e) {
        	// Turns the parse failure into a cast exception with the same source, target and
        	// cause. compile instead lets XmlAtomicValueParseException through.
        	throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
        }
    }

    /**
     * Creates new int for String.
     * @param value the String to use
     * @return the new int.
     */
    public static int parseUnsignedShort (String value) throws XmlAtomicValueParseException {
        String trimedValue = trim(value);
        try {
            // Integer.parseInt takes an optional sign. "70000" parses but fails the range check,
            // while text beyond int range fails in parseInt itself.
            return checkRange(Integer.parseInt(trimedValue));
        }
        catch (NumberFormatException e) {
			// The message reports the original, untrimmed input.
			throw new XmlAtomicValueParseException(value, NAME);
        }
    }

	/**
	 * Returns an instance of <code>XsUnsignedShort</code>. 
	 * Converts '<code>unsignedShortStr</code>' to an <code>int</code>
	 * and returns a new <code>XsUnsignedShort</code> object for that number. 
	 * @param unsignedShortStr the string representation of the <code>unsignedShort</code>.
	 * @return a new instance of <code>XsUnsignedShort</code>.
	 * @throws XmlAtomicValueParseException thrown if string does not represent a number in range.
	 */
     public static XsUnsignedShort compile(String unsignedShortStr) throws XmlAtomicValueParseException {
        return new XsUnsignedShort(parseUnsignedShort(unsignedShortStr));
    }

     /**
      * Accepts 0 to 65535 inclusive. On failure it throws with the value wrapped as an XsInt
      * source and the range error as cause.
      */
     private static int checkRange(int unsignedShort) throws XmlAtomicValueParseException { 
		 if (unsignedShort < MIN_UNSIGNED_SHORT_VALUE || unsignedShort > MAX_UNSIGNED_SHORT_VALUE) {
			 NumberFormatException e = rangeException(Integer.toString(MIN_UNSIGNED_SHORT_VALUE), Integer.toString(MAX_UNSIGNED_SHORT_VALUE));
			 throw new XmlAtomicValueParseException(new XsInt(unsignedShort), NAME, e);
		 }
		 return unsignedShort;
     }

    /**
     * Unchecked variant used by the constants and by divide. Unlike the other unsigned types, the
     * NumberFormatException thrown here carries no message.
     */
    public XsUnsignedShort(int value) {
		try {
			this.value = checkRange(value);
		}
		catch (XmlAtomicValueParseException e) {
			throw new NumberFormatException();
		}
    }
	public XmlUberType getUberType() {
		return UT.UNSIGNED_SHORT;
	}
	public ExpandedName getTypeName() {
		return NAME;
	}
	/**
	 * Lists the XML Schema ancestors of unsignedShort: unsignedInt, unsignedLong,
	 * nonNegativeInteger, integer and decimal.
	 */
	public boolean isEqualOrDerived(ExpandedName type) {
		if (type.equals(NAME)) { 
			return true;
		}
		if (type.equals(XsUnsignedInt.NAME)) { 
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

	public XmlNumber floor() {
		return this;
	}

	public XmlOperandSum sum(XmlOperandSum sameType) throws XmlAtomicValueCastException {
		if (sameType.isA(getUberType())) { 
			// XsInt result so the sum may pass 65535. For example, 65535 + 65535 = 131070, which
			// still fits in an int.
			return new XsInt(value + sameType.castAsInt());
		}
		else { 
			// For an operand of another type, this value is converted to that operand's type, then
			// the operation is delegated so that type's arithmetic applies.
			return castAs(sameType.getUberType(), null).castAsNumber().sum(sameType);
		}
	}

	public XmlOperandSum divide(int integer) {
		if (1 == integer) {
			return this;
		}
		// Truncating division, so 7 / 2 gives 3. A zero divisor throws ArithmeticException, and a
		// negative divisor produces a negative quotient that the constructor rejects.
		return new XsUnsignedShort(value / integer);
	}
	
	public XsNumber add(XsNumber toAdd) {
		if (toAdd.isA(getUberType())) {
			try {
				return new XsInt(value + toAdd.castAsInt());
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
				// XsInt because the difference can be negative. For example, 3 - 5 = -2.
				return new XsInt(value - toSubtract.castAsInt());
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
				long product = (long)value * toMultiplyBy.castAsInt();
				if (product > Integer.MAX_VALUE) {
					// Too large for an int; an unsignedInt holds any product of two unsigned shorts.
					return new XsUnsignedInt(product);
				}
				return new XsInt((int)product);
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
				// Integer division. Precision and scale are unused on this path, and a zero
				// divisor throws ArithmeticException.
				return new XsInt(value / toDivideBy.castAsInt());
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
				// A zero divisor throws ArithmeticException.
				return new XsInt(value % toDivideBy.castAsInt());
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
		// XsInt because any nonzero result is negative.
		return new XsInt(-value);
	}

	public boolean isNaN() {
		return false;
	}

	public String getLegacySerializedForm(SerializationContext namespaceContext) {
		return Integer.toString(value);
	}
	
	public String castAsString() {
		return Integer.toString(value);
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
		return (float)value;
	}
	
	public double castAsDouble() {
		return (double)value;
	}
	public BigDecimal castAsDecimal() {
		return BigDecimal.valueOf(value);
	}
	
	public BigInteger castAsInteger() {
		return BigInteger.valueOf(value);
	}
	
	public long castAsLong() {
		return value;
	}
	
	public int castAsInt() {
		return value;
	}
	
	public short castAsShort() {
		// Narrowing keeps the low 16 bits, so values above 32767 turn negative. For example, 65535
		// becomes -1.
		return (short)value;
	}
	
	public byte castAsByte() {
		return (byte)value;
	}
	public XsUnsignedLong castAsUnsignedLong() {
		return new XsUnsignedLong(value);
	}

	public XsUnsignedInt castAsUnsignedInt() {
		// Always in range, since 65535 is below the unsignedInt maximum.
		return new XsUnsignedInt(value);
	}

	public XsUnsignedShort castAsUnsignedShort() {
		return new XsUnsignedShort(value);
	}

	public XsUnsignedByte castAsUnsignedByte() {
		return new XsUnsignedByte((short)value);
	}
	
	
	public int hashCode() {
		// The value is always 0 to 65535, so it is its own hash.
		return value;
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
