/*
 * Holds an xsd:precisionDecimal as an immutable BigDecimal plus a scale recorded when the instance
 * is built. Text enters through compile, which trims the input, strips trailing fraction zeros and
 * parses it. Doubles enter through a constructor that stores infinities and NaN as marker values.
 * When the other operand isA DECIMAL, arithmetic runs on BigDecimal and returns a new instance.
 * Otherwise this value casts itself to the operand's type with castAs and repeats the operation
 * there, with cast failures wrapped in RuntimeWrapException.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

public class XsPrecisionDecimal extends XsNumber {
    public static final ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "precisionDecimal");

    // primary
    private final BigDecimal value;
    /**
     * Equals value.scale() for finite inputs. The double constructor stores -2 for infinities and
     * Integer.MIN_VALUE for NaN.
     */
    private final int scale; 

    // primary constants
    private static final XsPrecisionDecimal POSITIVE_INFINITY = new XsPrecisionDecimal(Double.POSITIVE_INFINITY);    
    /**
     * Built through the double constructor, so these hold 1, -1 and 0 with the marker scales
     * rather than BigDecimal infinities.
     */
    private static final XsPrecisionDecimal NEGATIVE_INFINITY = new XsPrecisionDecimal(Double.NEGATIVE_INFINITY);    
    private static final XsPrecisionDecimal NAN = new XsPrecisionDecimal(Double.NaN);    

    public XmlUberType getUberType() {
        return UT.DECIMAL;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    public static BigDecimal parseDecimal(String value_) throws XmlAtomicValueParseException {
        final String value = value_;
        // Input " 1.500 " becomes 1.5 with scale 1. Text that is empty after trimming fails with
        // an IllegalArgumentException cause, and malformed text fails with the
        // NumberFormatException as cause.
        try {
            //check trailing zeros
            String input = trimTrailingZeros(XsNumber.trim(value)) ;
            if (input.length() == 0) {
                throw new XmlAtomicValueParseException(value, NAME, new IllegalArgumentException());
            }
            return new BigDecimal(input);
        } catch (NumberFormatException ex) {
            throw new XmlAtomicValueParseException(value, NAME, ex);
        }
    }
    
    /**
     * 
     * @param input
     * @return the input without trailing zeros after the decimal point
     */
    private static String trimTrailingZeros( String input ) {
        //check trailing zeros; an exponent's digits are left alone
        String value = input;
        // Only text with a point, no exponent and a final '0' is changed, so "100" and "1.0E10"
        // pass unchanged and zeros in the integer part survive.
        if (value.lastIndexOf('.') != -1 && value.indexOf('E') == -1 && value.indexOf('e') == -1
                && value.charAt(value.length() - 1) == '0') {
            int i = value.length() - 1;
            // The scan stops at the '.' at the latest, because the guard above ensures there is
            // one.
            for (; value.charAt(i) == '0'; i--) {
            }
            // Drops the point when nothing is left after it.
            if (value.charAt(i) == '.')
                i--;
            value = value.substring(0, i + 1);
            // Restores a digit when none remains. "2.000" becomes "2", ".000" drops to "" with i
            // at -1 and becomes "0", and "-.00" drops to "-" and becomes "-0".
            if (i < 0 || !Character.isDigit(value.charAt(i)))
                value = value + "0";
            
        }
        return value;
    }


    public static XsPrecisionDecimal compile(String value) throws XmlAtomicValueParseException {
        return new XsPrecisionDecimal(parseDecimal(value));
    }


    // type system
    
    public boolean isUnknownType() {
        return false;
    }

    public boolean isEqualOrDerived(ExpandedName t) {
        // Only the exact precisionDecimal name matches.
        return t.equals(NAME);
    }

    /**
     * @param x
     * @return the canonical lexical representation of a precisionDecimal
     */
    static public String canonicalForm(BigDecimal x) {
        // "12" becomes "12.0" and "1.500" becomes "1.5". "2.000" becomes "2.0" because the scan
        // stops one digit after the point.
        String sval = x.toString();
        // insert .0 if no decimal point
        int dotat = sval.indexOf('.');
        if (dotat < 0) {
            return new StringBuffer(sval).append(".0").toString();
        } else {
            // remove trailing zeroes, keeping at least one digit after the point
            int pos = sval.length() - 1;
            for (; pos > dotat + 1 && sval.charAt(pos) == '0'; pos--) {
            }
            return sval.substring(0, pos + 1);
        }
    }

    public XmlNumber floor() {
        // Goes through double, so the result is an XsDouble and digits beyond double precision are
        // lost. A magnitude too large for double returns this unchanged.
        double d = value.doubleValue();
        if (Double.isNaN(d))
            return XsDouble.NaN;
        if (Double.isInfinite(d))
            return this;
        return (XsDouble.makeDouble(Math.floor(value.doubleValue())));
    }

    public XmlOperandSum sum(XmlOperandSum t) throws XmlAtomicValueCastException {
        // An operand that isA DECIMAL is added exactly through castAsDecimal. Otherwise this value
        // is cast to the operand's type, which performs the sum.
        if (t.isA(getUberType())) {
            return new XsPrecisionDecimal(value.add(t.castAsDecimal()));
        } else {
            return castAs(t.getUberType(), null).castAsNumber().sum(t);
        }
    }

    public XmlOperandSum divide(int divisor) {
        // Dividing by 1 returns this without allocating.
        if (1 == divisor) {
            return this;
        }
        // The int argument of BigDecimal.divide here is a rounding mode, so the quotient is
        // rounded to this value's own scale. For example, 10 with scale 0 divided by 4 comes back
        // with no fractional digits. A zero divisor throws ArithmeticException.
        return new XsPrecisionDecimal(value.divide(BigDecimal.valueOf(divisor), 4));
    }


    //
    // Arithmetic.
    //
    public XsNumber add(XsNumber y) {
        // The decimal path is exact. Every other operand type takes over the operation after
        // castAs converts this value.
        if (y.isA(getUberType())) {
            try {
                return new XsPrecisionDecimal(this.value.add(y.castAsDecimal()));
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        } else {
            try {
                return castAs(y.getUberType(), null).castAsNumber().add(y);
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
    }

    public XsNumber subtract(XsNumber y) {
        if (y.isA(getUberType())) {
            try {
                return new XsPrecisionDecimal(this.value.subtract(y.castAsDecimal()));
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        } else {
            try {
                return castAs(y.getUberType(), null).castAsNumber().subtract(y);
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
    }

    public XsNumber multiply(XsNumber y) {
        if (y.isA(getUberType())) {
            try {
                return new XsPrecisionDecimal(this.value.multiply(y.castAsDecimal()));
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        } else {
            try {
                return castAs(y.getUberType(), null).castAsNumber().multiply(y);
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
    }

    public XsNumber divide(XsNumber y, int scale, int roundingMode) {
        if (y.isA(getUberType())) {
            try {
                // Scale and rounding mode go straight to BigDecimal.divide, so 1 divided by 3 at
                // scale 4 with a half-up mode gives 0.3333. A zero divisor throws
                // ArithmeticException.
                return new XsPrecisionDecimal(this.value.divide(y.castAsDecimal(), scale, roundingMode));
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        } else {
            try {
                return castAs(y.getUberType(), null).castAsNumber().divide(y, scale, roundingMode);
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
    }

    /**
     * Uses BigDecimal.remainder, so fractional parts are kept and 7.9 mod 2.5 gives 0.4. The result
     * takes the sign of the dividend, for example -7 mod 3 gives -1. A zero divisor throws
     * ArithmeticException.
     */
    public XsNumber mod(XsNumber y) {
        if (y.isA(getUberType())) {
            try {
                return new XsPrecisionDecimal(this.value.remainder(y.castAsDecimal()));
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        } else {
            try {
                return castAs(y.getUberType(), null).castAsNumber().mod(y);
            } catch (XmlAtomicValueCastException ex) {
                throw new RuntimeWrapException(ex);
            }
        }
    }

    /**
     * Return the negation of this number.
     * @return the negation of this number
     */
    public XsNumber negate() {
        // Returns a new instance and keeps the scale, so 1.50 becomes -1.50.
        return new XsPrecisionDecimal(value.negate());
    }


    //
    // Misc operations
    //
    public int signum() {
        return value.signum();
    }

    public XmlAtomicValue abs() {
        // Zero and positive values return this, so they share the instance.
        if (value.signum() >= 0) 
            return this;
        return new XsPrecisionDecimal(value.negate());
    }

    //
    // Misc comparison
    //
    public boolean isNaN() {
        return false;
    }

    //
    // Serialization
    //
    public String getLegacySerializedForm(SerializationContext context) {
        return compressNumberString(value.toString());
    }

    public String getSerializedForm(SerializationContext context) {
        return castAsString();
    }

    
    //
    // Casting
    //
    public String castAsString() {
    	final String s = value.toString();
    	// A scale of 0 gets ".0" appended, so 5 becomes "5.0". Other scales keep BigDecimal's text
    	// as is, so "1.50" keeps its zero, unlike canonicalForm.
    	if (value.scale() == 0) {
        	return s + ".0";
        } else {
        	return s;
        }
    }
    
    public float castAsFloat() {
        return value.floatValue();
    }

    public double castAsDouble() {
        return value.doubleValue();
    }

    public BigDecimal castAsDecimal() {
        return value;
    }

    public BigInteger castAsInteger() {
        // toBigInteger drops the fraction toward zero, so -2.7 becomes -2.
        return value.toBigInteger();
    }

    public long castAsLong() {
        return value.longValue();
    }

    public int castAsInt() {
        // BigDecimal.intValue discards the fraction and keeps only the low 32 bits of the integer
        // part. longValue, shortValue and byteValue narrow the same way at their own widths.
        return value.intValue();
    }

    public short castAsShort() {
        return value.shortValue();
    }

    public byte castAsByte() {
        return value.byteValue();
    }
    
    public XsUnsignedLong castAsUnsignedLong() {
        return new XsUnsignedLong(castAsInteger());
    }
    
    public XsUnsignedInt castAsUnsignedInt() {
        return new XsUnsignedInt(value.longValue());
    }


    public XsUnsignedShort castAsUnsignedShort() {
        return new XsUnsignedShort(castAsInt());
    }

    public XsUnsignedByte castAsUnsignedByte() {
        return new XsUnsignedByte(castAsShort());
    }

    public boolean castAsBoolean() {
        // Decided on the double conversion, so zero is false and any value that stays nonzero as a
        // double is true.
        return value.doubleValue() != 0.0;
    }

    public int hashCode() {
        // BigDecimal.hashCode includes the scale, so 2.0 and 2.00 hash differently.
        return value.hashCode();
    }


    //
    // Constructors
    //
    public XsPrecisionDecimal(double value) {
        // Finite doubles go through Double.toString, so 0.1 is stored as 0.1 with scale 1 instead
        // of its full binary expansion. 1.0 gets scale 1.
        if (Double.isInfinite(value)) {
            this.scale = -2;
            this.value = BigDecimal.valueOf((value > 0) ? 1L: -1L);
        } else if (Double.isNaN(value)) {
            this.scale = Integer.MIN_VALUE;
            this.value = BigDecimal.valueOf(0);
        } else {
            String decimalValue = Double.toString(value);
            this.value = new BigDecimal(decimalValue);
            this.scale = this.value.scale();
        }
    }
    
    public XsPrecisionDecimal(BigDecimal value) {
        this.value = value;
        this.scale = value.scale();
    }
    
    public XsPrecisionDecimal(BigInteger value){
        this.value = new BigDecimal(value);
        this.scale = 0;
    }

}
