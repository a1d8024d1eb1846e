/*
 * Holds an XML Schema negativeInteger as a final BigInteger that validateNegative keeps strictly
 * below zero in every instance. Parsing, compile and both constructors share that check. Where a
 * result can fall on either side of zero, integerResult picks XsNegativeInteger or
 * XsNonNegativeInteger by sign. When the operand is of this uber type, arithmetic is done on
 * BigIntegers here; otherwise this value is cast to the operand's type and the operation is
 * delegated. Products, negation and abs of negatives are positive and are wrapped as
 * XsNonNegativeInteger.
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

public class XsNegativeInteger extends XsNumber implements
        XmlAtomicValueSigned {
    /**
     * Parses after trim. Unreadable text such as "x" becomes a parse exception naming the original
     * string, while a readable zero or positive number such as "0" is rejected by
     * validateNegative.
     */
    public static BigInteger parseNegativeInteger(String s)
            throws XmlAtomicValueParseException {
        try {
            return validateNegative(new BigInteger(trim(s)));
        } catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(s, NAME);
        }
    }

    /** Compile a negative integer from a string. */
    public static XsNegativeInteger compile(String serialised)
            throws XmlAtomicValueParseException {
        return new XsNegativeInteger(parseNegativeInteger(serialised));
    }

    /** A negative integer whose value is <code>-1</code>. */
    public static final XsNegativeInteger MINUS_ONE = new XsNegativeInteger(-1);

    /**
     * Initialize with a negative <code>BigInteger</code>.
     * 
     * @param b  the BigInteger to initialize with
     * @throws  NumberFormatException  if <code>b</code> is not negative
     */
    public XsNegativeInteger(BigInteger b) throws NumberFormatException {
        // Rethrows the checked validation failure as NumberFormatException with the same message,
        // so callers passing a number get an unchecked error.
        try {
            value = validateNegative(b);
        } catch (XmlAtomicValueParseException xvpe) {
            throw new NumberFormatException(xvpe.getMessage());
        }
    }

    /**
     * Initialize with a negative <code>int</code>.
     * 
     * @param i  the int to initialize with
     * @throws  NumberFormatException  if <code>i</code> is not negative
     */
    public XsNegativeInteger(int i) throws NumberFormatException {
        try {
            value = validateNegative(BigInteger.valueOf(i));
        } catch (XmlAtomicValueParseException xvpe) {
            throw new NumberFormatException(xvpe.getMessage());
        }
    }

    /**
     * The single check behind parsing and both constructors. A signum of zero or more fails, so 0
     * and 5 are rejected while -1 passes unchanged.
     */
    private static BigInteger validateNegative(BigInteger b)
            throws XmlAtomicValueParseException {
        // Zero and positive values are rejected.
        if (b.signum() >= 0) {
            throw new XmlAtomicValueParseException(b.toString(), NAME,
                    new Exception("must be less than zero"));
        }
        return b;
    }

    /**
     * Chooses the result type by sign, because some results reach zero or above: -3 gives
     * XsNegativeInteger, while 0 or 2 gives XsNonNegativeInteger.
     */
    private static XsNumber integerResult(BigInteger r) {
        if (r.signum() < 0) {
            return new XsNegativeInteger(r);
        }
        return new XsNonNegativeInteger(r);
    }

    public XmlUberType getUberType() {
        return UT.NEGATIVE_INTEGER;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * True for negativeInteger and its ancestor types nonPositiveInteger, integer and decimal; any
     * other name gives false.
     */
    public boolean isEqualOrDerived(ExpandedName type) {
        if (type.equals(NAME))
            return true;
        else if (type.equals(XsNonPositiveInteger.NAME))
            return true;
        else if (type.equals(XsInteger.NAME))
            return true;
        else if (type.equals(XsDecimal.NAME))
            return true;
        else
            return false;
    }

    public boolean isUnknownType() {
        return false;
    }

    public XmlNumber floor() {
        return this;
    }

    public XmlOperandSum sum(XmlOperandSum o)
            throws XmlAtomicValueCastException {
        // For an operand whose integer is negative, the sum stays negative, e.g. -2 + -3 gives -5.
        // Other operands cast this value to their type and take over the sum.
        if (o.isA(getUberType())) {
            return new XsNegativeInteger(value.add(o.castAsInteger()));
        }
        return castAs(o.getUberType(), null).castAsNumber().sum(o);
    }

    public XmlOperandSum divide(int d) {
        // Dividing by one leaves the value unchanged.
        if (1 == d) {
            return this;
        } else {
            // BigInteger.divide truncates toward zero, so -7 divided by 2 gives -3.
            return new XsNegativeInteger(value.divide(BigInteger.valueOf(d)));
        }
    }

    /**
     * add and the other XsNumber operations declare no checked exceptions, so cast failures are
     * wrapped in RuntimeWrapException.
     */
    public XsNumber add(XsNumber o) {
        if (o.isA(getUberType())) {
            try {
                return new XsNegativeInteger(value.add(o.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(o.getUberType(), null).castAsNumber().add(o);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber subtract(XsNumber o) {
        if (o.isA(getUberType())) {
            try {
                // A difference can fall on either side of zero: -2 minus -5 gives 3 and -5 minus
                // -2 gives -3, so integerResult picks the type.
                return integerResult(value.subtract(o.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(o.getUberType(), null).castAsNumber().subtract(o);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber multiply(XsNumber o) {
        if (o.isA(getUberType())) {
            try {
                // Two negative factors give a positive product, e.g. -2 times -3 gives 6, which is
                // wrapped as XsNonNegativeInteger.
                return new XsNonNegativeInteger(value.multiply(o.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(o.getUberType(), null).castAsNumber().multiply(o);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber divide(XsNumber o, int operatorID, int divScale) {
        if (o.isA(getUberType())) {
            try {
                // Truncating division of two negatives is zero or positive: -7 by -2 gives 3 and
                // -1 by -2 gives 0. A zero divisor throws ArithmeticException.
                return new XsNonNegativeInteger(value.divide(o.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(o.getUberType(), null).castAsNumber().divide(o, operatorID, divScale);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber mod(XsNumber o) {
        if (o.isA(getUberType())) {
            try {
                // remainder takes the dividend's sign, and unlike BigInteger.mod it accepts a
                // negative divisor. So -7 rem -2 gives -1 and -4 rem -2 gives 0, and integerResult
                // types each result by its sign.
                return integerResult(value.remainder(o.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(o.getUberType(), null).castAsNumber().mod(o);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    public XsNumber negate() {
        // Negating a value below zero always gives a positive, so the result fits
        // XsNonNegativeInteger.
        return new XsNonNegativeInteger(value.negate());
    }

    public boolean isNaN() {
        return false;
    }

    /**
     * Both serialized forms are the decimal string with its leading minus sign; the serialization
     * context plays no part.
     */
    public String getLegacySerializedForm(SerializationContext nsctx) {
        return value.toString();
    }

    public String getSerializedForm(SerializationContext nsctx) {
        return value.toString();
    }

    public String castAsString() {
        return value.toString();
    }

    public boolean castAsBoolean() {
        // Always true, since the invariant keeps the value from ever being zero.
        return (value.compareTo(BigInteger.ZERO) != 0);
    }

    public float castAsFloat() {
        return value.floatValue();
    }

    public double castAsDouble() {
        return value.doubleValue();
    }

    /**
     * Built from the decimal string, giving scale 0; for example -42 becomes BigDecimal -42.
     */
    public BigDecimal castAsDecimal() {
        return new BigDecimal(value.toString());
    }

    public BigInteger castAsInteger() {
        return value;
    }

    /**
     * Narrowing keeps only the low-order bits, as BigInteger does, so a value below the target
     * range wraps rather than clamping.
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

    /**
     * Unlike XsNonNegativeInteger, no capping is applied here; the raw low-order int and short are
     * passed on.
     */
    public XsUnsignedShort castAsUnsignedShort() {
        return new XsUnsignedShort(value.intValue());
    }

    public XsUnsignedByte castAsUnsignedByte() {
        return new XsUnsignedByte(value.shortValue());
    }

    public int hashCode() {
        return value.hashCode();
    }

    ///////////////////////////////////////////////////////////////

    public XmlAtomicValue abs() {
        // abs(-<nnint>) => <nnint>
        return new XsNonNegativeInteger(value.abs());
    }

    /**
     * The constant -1 is exact, because validateNegative admits only values below zero.
     */
    public int signum() {
        return -1;
    }

    ///////////////////////////////////////////////////////////////

    private final BigInteger value;

    /**
     * Static fields initialize in textual order, so NAME is still null while MINUS_ONE is built
     * above. This works only because -1 passes validateNegative, which reads NAME only when it
     * throws.
     */
    public static final ExpandedName NAME = ExpandedName.makeName(
            "http://www.w3.org/2001/XMLSchema", "negativeInteger");

} // *** END: class XsNegativeInteger ***
