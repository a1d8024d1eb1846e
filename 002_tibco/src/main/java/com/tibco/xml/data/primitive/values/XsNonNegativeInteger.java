/*
 * Holds an XML Schema nonNegativeInteger as a final BigInteger. Text enters through compile, which
 * calls parseNonNegativeInteger. Both constructors also route through validateNonNegative, so no
 * instance holds a negative value. When the operand is of this uber type, arithmetic is done
 * directly on BigIntegers and stays in this type, except that subtract yields an XsNegativeInteger
 * for a negative difference. Otherwise this value is cast to the operand's type and the operation
 * is handed to that number. The cast methods convert the single value field to Java primitives and
 * to other schema number types.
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
 * Implementing XmlAtomicValueSigned is cheap here: the non-negative invariant makes abs return
 * this instance and keeps signum from ever giving -1.
 */
public class XsNonNegativeInteger extends XsNumber
    implements XmlAtomicValueSigned
{

    // === Statics ===========================================================

    public static final ExpandedName NAME =
        ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "nonNegativeInteger");

    /**
     * Parses after trim. Text that BigInteger cannot read, such as "abc", becomes an
     * XmlAtomicValueParseException carrying the original string. A readable negative such as "-5"
     * is rejected by validateNonNegative with its own message.
     */
    public static BigInteger parseNonNegativeInteger(String s)
        throws XmlAtomicValueParseException
    {
        try {
            return validateNonNegative(new BigInteger(trim(s)));
        }
        catch (NumberFormatException e) {
            throw new XmlAtomicValueParseException(s, NAME);
        }
    } // end: parseNonNegativeInteger(String)

    /**
     * Uses the checked parser, so bad text surfaces as a checked parse exception rather than the
     * NumberFormatException the constructors throw.
     */
    public static XsNonNegativeInteger compile(String serialised)
        throws XmlAtomicValueParseException
    {
        return new XsNonNegativeInteger(parseNonNegativeInteger(serialised));
    }

    /** A non-negative integer whose value is <code>0</code>. */
    public static final XsNonNegativeInteger ZERO =
        new XsNonNegativeInteger(BigInteger.ZERO);

    /** A non-negative integer whose value is <code>1</code>. */
    public static final XsNonNegativeInteger ONE =
        new XsNonNegativeInteger(BigInteger.ONE);

    // === Constructors ======================================================

    /**
     * Initialize with a non-negative <code>BigInteger</code>.
     *
     * @param b  the BigInteger to initialize with
     * @throws  NumberFormatException  if <code>b</code> is negative
     */
    public XsNonNegativeInteger(BigInteger b)
        throws NumberFormatException
    {
        // Converts the checked parse exception into NumberFormatException and keeps its message,
        // so callers building from a number get the unchecked error the javadoc declares.
        try {
            value = validateNonNegative(b);
        }
        catch (XmlAtomicValueParseException xvpe) {
            throw new NumberFormatException(xvpe.getMessage());
        }
    } // end: constructor(BigInteger)

    /**
     * Initialize with a non-negative <code>int</code>.
     *
     * @param i  the int to initialize with
     * @throws  NumberFormatException  if <code>i</code> is negative
     */
    public XsNonNegativeInteger(int i)
        throws NumberFormatException
    {
        try {
            value = validateNonNegative(BigInteger.valueOf(i));
        }
        catch (XmlAtomicValueParseException xvpe) {
            throw new NumberFormatException(xvpe.getMessage());
        }
    } // end: constructor(int)

    /**
     * Parsing and both constructors share this check, so it is the one place the non-negative
     * invariant is enforced. Zero passes, because only a signum below zero fails; the argument is
     * returned unchanged.
     */
    private static BigInteger validateNonNegative(BigInteger b)
        throws XmlAtomicValueParseException
    {
        // Negative values are rejected.
        if (b.signum() < 0) {
            throw new XmlAtomicValueParseException(
                b.toString(), NAME, new Exception("must be greater than or equal to zero"));
        }
        return b;
    }

    // === XmlAtomicValue iface methods ====================================

    public XmlUberType getUberType() {
        return UT.NON_NEGATIVE_INTEGER;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * True for this type and the schema types it derives from, integer and decimal; any other
     * name, including nonPositiveInteger, gives false.
     */
    public boolean isEqualOrDerived(ExpandedName type) {
        if (type.equals(NAME))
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

    // === Operations ========================================================
    /**@inheritDoc*/
    public XmlNumber floor() { return this; }

    /**@inheritDoc*/
    public XmlOperandSum sum(XmlOperandSum o) throws XmlAtomicValueCastException {
        // When the operand's integer is non-negative, the sum stays non-negative and the
        // constructor check passes; for example 3 + 4 gives a new instance holding 7.
        if (o.isA(getUberType())) {
            return new XsNonNegativeInteger(
                    value.add(o.castAsInteger()));
        } else {
            // Otherwise this value is cast to the operand's uber type and the sum is delegated to
            // that number, so the operand's type decides the result type.
            return castAs(o.getUberType(), null).castAsNumber().sum(o);
        }
    }

    /**@inheritDoc*/
    public XmlOperandSum divide(int d)
    {
        // Dividing by one leaves the value unchanged.
        if (1==d) {
            return this;
        } else {
            // BigInteger.divide truncates toward zero, so 7 divided by 2 gives 3; a d of zero
            // throws ArithmeticException.
            return new XsNonNegativeInteger(
                    value.divide( BigInteger.valueOf(d) ));
        }
    }

    /**@inheritDoc*/
    public XsNumber add(XsNumber o) {
        // add and the other XsNumber operations declare no checked exceptions, so cast failures in
        // either branch are wrapped in RuntimeWrapException.
        if (o.isA(getUberType())) {
            try {
                return new XsNonNegativeInteger(
                        value.add(o.castAsInteger()));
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

    /**@inheritDoc*/
    public XsNumber subtract(XsNumber o) {
        if (o.isA(getUberType())) {
            try {
                BigInteger difference = value.subtract(o.castAsInteger());
                // Only subtraction can cross zero here. 3 minus 5 gives -2, returned as
                // XsNegativeInteger; 5 minus 3 gives 2, and a difference of exactly 0 stays
                // XsNonNegativeInteger.
                return difference.signum() >= 0 ? new XsNonNegativeInteger(difference)
                        : new XsNegativeInteger(difference);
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

    /**@inheritDoc*/
    public XsNumber multiply(XsNumber o) {
        if (o.isA(getUberType())) {
            try {
                return new XsNonNegativeInteger(
                        value.multiply(o.castAsInteger()));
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

    /**@inheritDoc*/
    public XsNumber divide(XsNumber o, int operatorID, int divScale) {
        if (o.isA(getUberType())) {
            try {
                // Integer division truncates, so 7 divided by 2 gives 3, and a zero divisor throws
                // ArithmeticException. The operator ID and scale only matter in the delegating
                // branch.
                return new XsNonNegativeInteger(
                        value.divide(o.castAsInteger()));
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        } else {
            try {
                return castAs(o.getUberType(), null).castAsNumber().divide(o,operatorID,divScale);
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeWrapException(e);
            }
        }
    }

    /**@inheritDoc*/
    public XsNumber mod(XsNumber o) {
        if (o.isA(getUberType())) {
            try {
                // BigInteger.mod returns a non-negative result and throws ArithmeticException for
                // a divisor that is zero or negative; 7 mod 3 gives 1.
                return new XsNonNegativeInteger(
                        value.mod(o.castAsInteger()));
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

    /**@inheritDoc*/
    public XsNumber negate() {
        // Zero is returned unchanged, because XsNegativeInteger rejects zero; any other value,
        // such as 5, becomes XsNegativeInteger -5.
        if (value.signum()==0) return this;
        return new XsNegativeInteger(value.negate());
    }

    /**@inheritDoc*/
    public boolean isNaN() {
        return false;
    }

    /**
     * Both serialized forms are the plain decimal digits, with no sign because the value is never
     * negative; the serialization context plays no part.
     */
    public String getLegacySerializedForm(SerializationContext nsctx) {
        return value.toString();
    }

    public String getSerializedForm(SerializationContext nsctx) {
        return value.toString();
    }

    public String castAsString() { return value.toString(); }
    /**
     * True for any non-zero value, false only for 0.
     */
    public boolean castAsBoolean() { return (value.compareTo(BigInteger.ZERO)!=0); }

    public float castAsFloat()   { return value.floatValue(); }
    public double castAsDouble() { return value.doubleValue(); }

    /**
     * Built from the decimal string, so the BigDecimal has scale 0; for example 42 becomes 42, not
     * 42.0.
     */
    public BigDecimal castAsDecimal() { return new BigDecimal(value.toString()); }
    public BigInteger castAsInteger() { return value; }

    /**
     * These narrowing casts keep only the low-order bits, as BigInteger does, so 2^32 cast to int
     * gives 0 and 256 cast to byte gives 0.
     */
    public long castAsLong()   { return value.longValue(); }
    public int castAsInt()     { return value.intValue(); }
    public short castAsShort() { return value.shortValue(); }
    public byte castAsByte()   { return value.byteValue(); }

    public XsUnsignedLong castAsUnsignedLong() { return new XsUnsignedLong(value); }
    /**
     * Passes the low 64 bits as a long, so a value above Long.MAX_VALUE arrives as a negative
     * long.
     */
    public XsUnsignedInt castAsUnsignedInt()   { return new XsUnsignedInt(value.longValue()); } 
    /**
     * Caps the value at Integer.MAX_VALUE before taking an int, so a value beyond int range
     * arrives as 2147483647 instead of wrapping.
     */
    public XsUnsignedShort castAsUnsignedShort() { return new XsUnsignedShort(value.min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue()); }
    /**
     * Likewise caps at Short.MAX_VALUE, 32767, before taking a short, so 40000 arrives as 32767.
     */
    public XsUnsignedByte castAsUnsignedByte() { return new XsUnsignedByte(value.min(BigInteger.valueOf(Short.MAX_VALUE)).shortValue()); }

    /**
     * Hashes the wrapped BigInteger, so two instances with the same value hash alike.
     */
    public int hashCode() { return value.hashCode(); }

    // === XmlAtomicValueSigned interface methods ==========================
    
    public XmlAtomicValue abs() {
        // The value is never negative, so the absolute value is this instance itself.
        return this;
    }
    
    /**
     * Gives 0 for a zero value and 1 otherwise, never -1.
     */
    public int signum() {
        return value.signum();
    }
    
    // === Undifferentiated =====================================================
    
    private final BigInteger value;

} // *** END: class XsNonNegativeInteger ***
