/*
 * Holds an xs:nonPositiveInteger as an immutable BigInteger. Every constructor runs the value
 * through checkNonPositive, whether it comes from text (parseNonPositiveInteger and compile), a
 * BigInteger or an int, and a positive value is rejected. The arithmetic methods share one
 * pattern. When the other operand isA this type's uber type, they compute on the BigInteger values
 * directly. Otherwise they cast this value to the other operand's uber type and resubmit the same
 * operation there, so that type decides the result. Results that can turn positive go through
 * integerResult; the others are built as XsNonPositiveInteger, whose constructor throws
 * NumberFormatException on a positive result.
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
 * Default implementation of an xs:nonPositiveInteger
 */
public class XsNonPositiveInteger
    extends XsNumber
    implements XmlAtomicValueSigned {
    
    /**
     * Type name in the XML Schema namespace, returned by getTypeName and attached to every parse
     * exception this class raises.
     */
    public static final ExpandedName
        NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema","nonPositiveInteger");
    
    /**
     * One shared zero instance; sharing is possible because value is final and never reassigned.
     */
    public static final XsNonPositiveInteger ZERO =
        new XsNonPositiveInteger(BigInteger.ZERO);
   
    /**
     * Trims the text, parses it with BigInteger, then range-checks it: "-12" gives -12, "5" fails
     * the sign check with a "must be less than or equal to zero" cause, and "abc" turns the
     * NumberFormatException into a parse exception carrying the original text.
     */
    public static BigInteger parseNonPositiveInteger(String srcval) throws XmlAtomicValueParseException {
        try {
            return checkNonPositive(new BigInteger(trim(srcval)));
        } catch (NumberFormatException e){
            throw new XmlAtomicValueParseException(srcval, NAME);
        }
    }
    
    
    /**
     * Compile the text representation of the nonPositiveInteger into
     *        an XsNumber.
     * @param srcval the serialized nonPositiveInteger to convert to an
     *        XsNumber
     */
    public static XsNonPositiveInteger compile(String srcval) throws XmlAtomicValueParseException {
        return new XsNonPositiveInteger(parseNonPositiveInteger(srcval));
    }

    private final BigInteger value;

    /**
     * Turns the checked parse exception from the sign check into an unchecked
     * NumberFormatException with the same message; the arithmetic methods rely on this when they
     * build results.
     */
    public XsNonPositiveInteger(BigInteger bi) throws NumberFormatException {
        try {
            value = checkNonPositive(bi);
        } catch (XmlAtomicValueParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    public XsNonPositiveInteger(int i) throws NumberFormatException {
        try {
            value = checkNonPositive(BigInteger.valueOf(i));
        } catch (XmlAtomicValueParseException e) {
            throw new NumberFormatException(e.getMessage());
        }
    }

    /**
     * Accepts zero and negatives (signum -1 or 0) and returns the same BigInteger instance; a
     * positive value raises a parse exception whose text is the value's decimal form.
     */
    private static BigInteger checkNonPositive(BigInteger value) throws XmlAtomicValueParseException {
        if (value.signum() <= 0) {
            return value;
        }
        throw new XmlAtomicValueParseException(value.toString(), NAME, new Exception("must be less than or equal to zero"));
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlTypedValue#getUberType()
     */
    public XmlUberType getUberType() {
        return UT.NON_POSITIVE_INTEGER;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#getTypeName()
     * {@inheritDoc}
     */
    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#isEqualOrDerived(
     *      com.tibco.xml.data.primitive.ExpandedName)
     * {@inheritDoc}
     */
    public boolean isEqualOrDerived(ExpandedName name) {
        // True only for this type's own name, xs:integer and xs:decimal; any other name, including
        // other integer subtypes, gives false.
        if(name.equals(NAME))return true;
        if(name.equals(XsInteger.NAME))return true;
        if(name.equals(XsDecimal.NAME))return true;
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#isUnknownType()
     * {@inheritDoc}
     */
    public boolean isUnknownType() {
        return false;
    }

    /** Wraps an integer result as a non-positive or positive integer, according to its sign. */
    private static XsNumber integerResult(BigInteger result) {
        if(result.signum() > 0) {
            return new XsPositiveInteger(result);
        }
        return new XsNonPositiveInteger(result);
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#floor()
     * {@inheritDoc}
     */
    public XmlNumber floor() {
        // floor(xs:nonPositiveInteger) == xs:nonPositiveInteger
        return this;
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#sum(com.tibco.xml.data.primitive.XmlOperandSum)
     * {@inheritDoc}
     */
    public XmlOperandSum sum(XmlOperandSum valueToBeAdded)
        throws XmlAtomicValueCastException {
        // A same-type addend is added as BigInteger. Any other addend gets this value cast to its
        // uber type, and the sum is resubmitted there, where the checked cast exception can
        // escape.
        if (valueToBeAdded.isA(getUberType())) {
            return new XsNonPositiveInteger(value.add(valueToBeAdded.castAsInteger()));
        } else {
            // try to convert to my own type, and resubmit
            return castAs(valueToBeAdded.getUberType(), null).castAsNumber()
                .sum(valueToBeAdded);
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#divide(int)
     * {@inheritDoc}
     */
    public XmlOperandSum divide(int divisor) {
        // A divisor of 1 returns this without allocating. Otherwise BigInteger.divide truncates
        // toward zero, so -7 / 2 = -3. A negative divisor on a nonzero value, such as -7 / -1 = 7,
        // fails in the constructor with NumberFormatException, and 0 raises ArithmeticException.
        if (1 == divisor) {
            return this;
        }
        return new XsNonPositiveInteger(value.divide(BigInteger.valueOf(divisor)));
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#add(com.tibco.xml.data.primitive.values.XsNumber)
     * {@inheritDoc}
     */
    @Override
    public XsNumber add(XsNumber addend) {
        // Same dispatch as sum, but add declares no checked exception, so cast failures in both
        // branches are wrapped in RuntimeWrapException.
        if (addend.isA(getUberType())) {
            try {
                return new XsNonPositiveInteger(value.add(addend.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            // castAs turns this value into the addend's uber type, and that number's add then runs
            // with the original addend.
            try {
                // try to convert to my own type, and resubmit
                return castAs(addend.getUberType(), null).castAsNumber().add
                    (addend);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#subtract(com.tibco.xml.data.primitive.values.XsNumber)
     * {@inheritDoc}
     */
    @Override
    public XsNumber subtract(XsNumber subtrahend) {
        if (subtrahend.isA(getUberType())) {
            try {
                // Subtracting a more negative value yields a positive result: -3 - (-5) = 2, which
                // integerResult wraps as XsPositiveInteger.
                return integerResult(value.subtract(subtrahend.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                // try to convert to my own type, and resubmit
                return castAs(subtrahend.getUberType(), null).castAsNumber
                    ().subtract
                    (subtrahend);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#multiply(com.tibco.xml.data.primitive.values.XsNumber)
     * {@inheritDoc}
     */
    @Override
    public XsNumber multiply(XsNumber multiplicand) {
        if (multiplicand.isA(getUberType())) {
            try {
                // Two negatives multiply to a positive, such as -3 * -2 = 6 as XsPositiveInteger;
                // -3 * 0 = 0 stays non-positive.
                return integerResult(value.multiply(multiplicand.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                // try to convert to my own type, and resubmit
                return castAs(multiplicand.getUberType(), null).castAsNumber().multiply(multiplicand);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#divide(com.tibco.xml.data.primitive.values.XsNumber, int, int)
     * {@inheritDoc}
     */
    @Override
    public XsNumber divide(XsNumber divisor, int scale, int roundingMode) {
        if (divisor.isA(getUberType())) {
            try {
                // Integer division truncating toward zero: -7 / -2 = 3 becomes XsPositiveInteger,
                // while -7 / 2 = -3. This branch ignores scale and roundingMode; they are passed
                // on only in the else branch. A zero divisor raises ArithmeticException.
                return integerResult(value.divide(divisor.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                // try to convert to my own type, and resubmit
                return castAs(divisor.getUberType(), null).castAsNumber().divide(divisor, scale, roundingMode);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#mod(com.tibco.xml.data.primitive.values.XsNumber)
     * {@inheritDoc}
     */
    @Override
    public XsNumber mod(XsNumber divisor) {
        if (divisor.isA(getUberType())) {
            try {
                // BigInteger.remainder takes the sign of the dividend, so a non-positive value
                // always gives a non-positive remainder and the constructor accepts it: -7 rem 3 =
                // -1, and -7 rem -3 = -1. A zero divisor raises ArithmeticException.
                return new XsNonPositiveInteger(value.remainder(divisor.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                // try to convert to my own type, and resubmit
                return castAs(divisor.getUberType(), null).castAsNumber().mod(divisor);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#negate()
     * {@inheritDoc}
     */
    @Override
    public XsNumber negate() {
        // Returns the magnitude as an XsPositiveInteger; zero, which that type rejects, stays as is.
        if (value.signum()==0) return this;
        // For example, -5 becomes XsPositiveInteger 5.
        return new XsPositiveInteger(value.negate());
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#isNaN()
     * {@inheritDoc}
     */
    public boolean isNaN() {
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueFaithful#getLegacySerializedForm(
     *      com.tibco.xml.data.primitive.SerializationContext)
     * {@inheritDoc}
     */
    @Override
    public String getLegacySerializedForm(SerializationContext serializationCtx) {
        return value.toString();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueFaithful#getSerializedForm(
     *      com.tibco.xml.data.primitive.SerializationContext)
     * {@inheritDoc}
     */
    @Override
    public String getSerializedForm(SerializationContext serializationCtx) {
        return value.toString();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsString()
     * {@inheritDoc}
     */
    public String castAsString() {
        return value.toString();
    }


    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsBoolean()
     * {@inheritDoc}
     */
    @Override
    public boolean castAsBoolean() {
        // Zero maps to false and any negative value to true.
        if (value.compareTo(BigInteger.ZERO) != 0) {
            return true;
        }
        return false;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsFloat()
     * {@inheritDoc}
     */
    @Override
    public float castAsFloat() {
        // Large magnitudes lose precision, and those beyond float range become negative infinity,
        // as BigInteger.floatValue defines.
        return value.floatValue();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsDouble()
     * {@inheritDoc}
     */
    @Override
    public double castAsDouble() {
        return value.doubleValue();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsDecimal()
     * {@inheritDoc}
     */
    @Override
    public BigDecimal castAsDecimal() {
        // Built from the decimal string, so the BigDecimal has scale 0: -42 becomes -42, not
        // -42.0.
        return new BigDecimal(value.toString());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsInteger()
     * {@inheritDoc}
     */
    @Override
    public BigInteger castAsInteger() {
        return value;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsLong()
     * {@inheritDoc}
     */
    @Override
    public long castAsLong() {
        // BigInteger.longValue keeps only the low 64 bits, so values below Long.MIN_VALUE wrap
        // around. The same narrowing applies to castAsInt, castAsShort and castAsByte, with 32, 16
        // and 8 bits.
        return value.longValue();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsInt()
     * {@inheritDoc}
     */
    @Override
    public int castAsInt() {
        return value.intValue();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsShort()
     * {@inheritDoc}
     */
    @Override
    public short castAsShort() {
        return value.shortValue();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsByte()
     * {@inheritDoc}
     */
    @Override
    public byte castAsByte() {
        return value.byteValue();
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsUnsignedLong()
     * {@inheritDoc}
     */
    @Override
    public XsUnsignedLong castAsUnsignedLong() {
        return new XsUnsignedLong(value);
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsUnsignedInt()
     * {@inheritDoc}
     */
    @Override
    public XsUnsignedInt castAsUnsignedInt() {
        // The value is narrowed to its low 64 bits with longValue before XsUnsignedInt sees it.
        return new XsUnsignedInt(value.longValue());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsUnsignedShort()
     * {@inheritDoc}
     */
    @Override
    public XsUnsignedShort castAsUnsignedShort() {
        // The value is narrowed to its low 32 bits with intValue before XsUnsignedShort sees it.
        return new XsUnsignedShort(value.intValue());
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlAtomicValueCastableTo#castAsUnsignedByte()
     * {@inheritDoc}
     */
    @Override
    public XsUnsignedByte castAsUnsignedByte() {
        // The value is narrowed to its low 16 bits with shortValue before XsUnsignedByte sees it.
        return new XsUnsignedByte(value.shortValue());
    }

    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#hashCode()
     */
    @Override
    public int hashCode() {
        // The hash depends only on the BigInteger, so equal numeric values hash alike.
        return value.hashCode();
    }
    
    /**
     * @see com.tibco.xml.data.primitive.values.XsNumber#abs()
     * {@inheritDoc}
     */
    public XmlAtomicValue abs() {
        // Zero returns this. A negative value returns its magnitude as XsPositiveInteger, for
        // example -9 gives 9. The positive branch cannot occur while the constructors enforce the
        // sign check.
        final int signum = value.signum();
        if (signum > 0) {
            //the constructors reject positive values,
            //so this cannot be reached
            throw new RuntimeException();
        } else if (signum == 0) {
            return this;
        }
        return new XsPositiveInteger(value.negate());
    }

    public int signum() {
        // Only -1 or 0, given the constructor invariant.
        return value.signum();
    }
}
