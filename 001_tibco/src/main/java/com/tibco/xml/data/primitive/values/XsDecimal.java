/*
 * Wraps a final BigDecimal as an XSD decimal. Strings pass through parseDecimal, which trims the
 * text, strips trailing fraction zeros and rejects exponent notation unless a feature flag allows
 * it. Arithmetic with another decimal works on the BigDecimals directly. With any other numeric
 * type, this value is first cast to that operand's type and the operation is delegated to it; the
 * XsNumber-returning methods rethrow checked cast failures as RuntimeWrapException. The castAs
 * methods narrow the same value to Java primitives and to the unsigned XSD types, and castAsString
 * writes a whole number as 5.0.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XmlSdkFeatures;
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
 * Type safe class for an XSD decimal.
 */
public class XsDecimal extends XsNumber implements XmlAtomicValueSigned {
    public final static ExpandedName NAME = ExpandedName.makeName("http://www.w3.org/2001/XMLSchema", "decimal");
    
    /**
     * Input that is empty after trimming is rejected. Any NumberFormatException from BigDecimal,
     * such as for "abc", becomes an XmlAtomicValueParseException naming the original text.
     */
    public static BigDecimal parseDecimal(String srcval) throws XmlAtomicValueParseException {
        try {
            String trimmed = trim(srcval);
            trimmed = trimFractionZeros(trimmed);
            if (trimmed.length() == 0 ) throw new XmlAtomicValueParseException(srcval, NAME, 
                    new IllegalArgumentException());
            
            return new BigDecimal(trimmed);
        } catch(NumberFormatException e) {
            throw new XmlAtomicValueParseException(srcval, NAME, e);
        }
    }
    
    /**
     * Read once when the class is initialized, so changing the feature later does not affect
     * parsing.
     */
    private final static boolean exponentAllowed = XmlSdkFeatures.getFeature(
    		XmlSdkFeatures.DECIMAL_ALLOWS_EXPONENTIAL);
    
    /**
     * Keeps the parsed BigDecimal's scale small, which matters because BigDecimal.equals and
     * hashCode treat 1.5 and 1.50 as different values.
     */
    private static String trimFractionZeros(String trimmed) throws XmlAtomicValueParseException {
        int posExp = trimmed.indexOf('e');
        if (posExp < 0) {
            posExp = trimmed.indexOf('E');
        }
        boolean hasExp = 0 <= posExp;

        if (!exponentAllowed && hasExp) {
            throw new XmlAtomicValueParseException(trimmed, NAME,
                new Exception("Exponential notation is not allowed"));
        }

        // Trim fraction zeros
        int posDec = trimmed.indexOf('.');
        // Examples: "1.500" becomes "1.5", "2.00" becomes "2" with the '.' dropped too, and
        // "1.50E3" becomes "1.5E3". A fraction with no trailing zero is left alone.
        if (0 <= posDec
            // Only trim a fraction that precedes any exponent.
            && (!hasExp || posDec < posExp)) {
            int posFracLast = hasExp ? posExp : trimmed.length();
            posFracLast--; // position of last iteration to trim
            if ('0' == trimmed.charAt(posFracLast)) {
                // The backward scan cannot pass the start, because the '.' at posDec stops it at
                // the latest.
                while ('0' == trimmed.charAt(--posFracLast))
                    ;
                if ('.' == trimmed.charAt(posFracLast)) {
                    posFracLast--;
                    if (posFracLast < 0) {
                        // Nothing precedes the '.', so prepend a zero and keep it.
                        posFracLast = 0;
                        // ".0" becomes "0.0" here and is then cut to "0"; ".0e2" ends as "0e2".
                        trimmed = new StringBuffer("0").append(trimmed).toString();
                        if (0 < posExp)
                            posExp++; // Account for the prepended zero.
                    }
                }
                if (hasExp) {
                    trimmed =
                        new StringBuffer(trimmed.substring(0, posFracLast + 1))
                            .append(
                            trimmed.substring(posExp)).toString();
                } else {
                    trimmed = trimmed.substring(0, posFracLast + 1);
                }
            }
        }
        return trimmed;
    }

    /** Compile a String into an XSD decimal. */
    public static XsDecimal compile(String srcval) throws XmlAtomicValueParseException {
        // Goes through the BigDecimal constructor, which also passes the value through
        // BigDecimalSupport.trimTrailingZeros.
        return new XsDecimal(parseDecimal(srcval));
    }
    
    public XmlUberType getUberType() {
        return UT.DECIMAL;
    }

    public ExpandedName getTypeName() {
        return NAME;
    }

    /**
     * Matches only the decimal name itself.
     */
    public boolean isEqualOrDerived(ExpandedName typeName) {
        return typeName.equals(NAME);
    }

    public boolean isUnknownType() {
        return false;
    }
    
    /**
     * Return a canonicalized BigDecimal String.  This includes a '.0' if it's an integer.
     * @param d
     * @return String version of argument in canonical form.
     */
    public static String canonicalForm(BigDecimal d) {
        String result;
        String srcval = d.toString();
        

        // Works on the toString text. With no '.', ".0" is appended, so 5 becomes 5.0. Otherwise
        // trailing zeros go but one fraction digit stays: "3.000" is scanned back from index 4 to
        // index 2 and gives "3.0", while "2.500" gives "2.5".
        int posFracStart = srcval.indexOf('.');
        if (posFracStart < 0){
            result = new StringBuffer(srcval).append(".0").toString();
        } else {
            int posFracLast = srcval.length()-1;
            // Keep at least one digit after the '.'
            while (posFracStart + 1 < posFracLast) {
                if ('0' == srcval.charAt(posFracLast)) {
                    --posFracLast;
                } else {
                    break;
                }
            }
            result = srcval.substring(0, posFracLast + 1);
        }
        return result;
    }

    /**
     * Never reassigned; every arithmetic method returns a new XsDecimal or this.
     */
    private final BigDecimal value;

    /** Return floor of this as an  XmlNumber.
     */
    public XmlNumber floor() {
        // Goes through double, so the result is an XsDouble and digits beyond double precision are
        // lost: 2.7 gives 2.0 and -2.5 gives -3.0. A value too large for a double comes back as
        // this decimal unchanged.
        double d = value.doubleValue();
        if (Double.isNaN(d) ) return XsDouble.NaN;
        if (Double.isInfinite(d)) return this;
        return XsDouble.makeDouble(Math.floor(d));
    }
    
    public XmlOperandSum sum(XmlOperandSum b) throws XmlAtomicValueCastException {
        // A decimal operand is added exactly. Otherwise this value is cast to the operand's uber
        // type and that type's sum does the work, so a mixed operation takes the other operand's
        // type.
        if (b.isA(this.getUberType())) {
            return new XsDecimal(value.add(b.castAsDecimal()));
        } else {
            return this.castAs(b.getUberType(),null).castAsNumber().sum(b);
        }
    }
    
    public XmlOperandSum divide(int denominator) {
        if (1 == denominator) return this;
        // The quotient keeps the scale of value, but at least 4 places, rounding half up: 7 at
        // scale 0 divided by 2 gives 3.5000.
        return new XsDecimal(value.divide((BigDecimal.valueOf(denominator)), Math.max(value.scale(), 4), BigDecimal.ROUND_HALF_UP));
    }
    
    public XsNumber add(XsNumber b) {
        // Same dispatch as sum. Checked cast failures become RuntimeWrapException because this
        // signature declares none; subtract, multiply, divide and mod below follow the same
        // pattern.
        if (b.isA(this.getUberType())) {
            try {
                return new XsDecimal(value.add(b.castAsDecimal()));
            }  catch (XmlAtomicValueCastException xmlex) {
                throw new RuntimeWrapException( xmlex);
            }
        } else {
            try {
                return this.castAs(b.getUberType(), null).castAsNumber().add(b);
            }  catch (XmlAtomicValueCastException xmlex) {
                throw new RuntimeWrapException( xmlex);
            }
        }
    }
    
    public XsNumber subtract(XsNumber b) {
        if (b.isA(this.getUberType())) {
            try {
                return new XsDecimal(value.subtract(b.castAsDecimal()));
            }  catch (XmlAtomicValueCastException xmlex) {
                throw new RuntimeWrapException( xmlex);
            }
        } else {
            try {
                return this.castAs(b.getUberType(), null).castAsNumber().subtract(b);
            }  catch (XmlAtomicValueCastException xmlex) {
                throw new RuntimeWrapException( xmlex);
            }
        }
    }
    
    public XsNumber multiply(XsNumber b) {
        if (b.isA(this.getUberType())) {
            try {
                return new XsDecimal(value.multiply(b.castAsDecimal()));
            }  catch (XmlAtomicValueCastException xmlex) {
                throw new RuntimeWrapException( xmlex);
            }
        } else {
            try {
                return this.castAs(b.getUberType(), null).castAsNumber().multiply(b);
            }  catch (XmlAtomicValueCastException xmlex) {
                throw new RuntimeWrapException( xmlex);
            }
        }
    }
    
    public XsNumber divide(XsNumber b,int scale,int roundingMode) {
        if (b.isA(this.getUberType())) {
            try {
                // The caller chooses scale and rounding mode. A zero divisor makes
                // BigDecimal.divide throw ArithmeticException.
                return new XsDecimal(value.divide(b.castAsDecimal(),scale,roundingMode));
            }  catch (XmlAtomicValueCastException xmlex) {
                throw new RuntimeWrapException( xmlex);
            }
        } else {
            try {
                return this.castAs(b.getUberType(), null).castAsNumber().divide(b, scale,roundingMode);
            }  catch (XmlAtomicValueCastException xmlex) {
                throw new RuntimeWrapException( xmlex);
            }
        }
    }
    
    public XsNumber mod(XsNumber b) {
        if (b.isA(this.getUberType())) {
            try {
                // Fractional parts are kept, so 7.5 mod 2 is 1.5. The remainder takes the sign of
                // the dividend, so -7 mod 2 is -1. It throws ArithmeticException for a modulus of
                // zero.
                return new XsDecimal(value.remainder(b.castAsDecimal()));
            }  catch (XmlAtomicValueCastException xmlex) {
                throw new RuntimeWrapException( xmlex);
            }
        } else {
            try {
                return this.castAs(b.getUberType(), null).castAsNumber().mod(b);
            }  catch (XmlAtomicValueCastException xmlex) {
                throw new RuntimeWrapException( xmlex);
            }
        }
    }
    
    public XsNumber negate() {
        return new XsDecimal(value.negate());
    }

    public boolean isNaN() {
        // A BigDecimal cannot represent NaN, so this is false for every instance.
        return false;
    }


    public String getLegacySerializedForm(SerializationContext nsContext) {
        // BigDecimal.toString may use exponent notation, such as 1E+3, before compressNumberString
        // sees it.
        return compressNumberString(value.toString());
    }

    public String getSerializedForm(SerializationContext nsContext) {
        return castAsString();
    }
    
    public String castAsString() {
        // A negative scale is widened to 0 first, so 1E+3 is written as 1000 and then gets ".0",
        // giving 1000.0; a value with positive scale such as 2.5 is written as is.
        BigDecimal plain = (value.scale() < 0) ? value.setScale(0) : value;
        String strBig = plain.toString();
        return (0 == plain.scale()) ? new StringBuffer(strBig).append(".0").toString() : strBig;

    }

    /** Convert this value to float. */
    public float castAsFloat() {
        return value.floatValue();
    }
    
    /** Convert this value to double. */
    public double castAsDouble() {
        return value.doubleValue();
    }
    /** Convert this value to BigDecimal. */
    public BigDecimal castAsDecimal() {
        return value;
    }
    /** Convert this value to BigInteger. */
    public BigInteger castAsInteger() {
        // The fraction is dropped toward zero: 2.9 gives 2 and -2.9 gives -2.
        return value.toBigInteger();
    }
    /** Convert this value to long. */
    public long castAsLong() {
        // A value outside the long range wraps, because longValue keeps only the low-order 64
        // bits; int, short and byte below behave the same way at their widths.
        return value.longValue();
    }
    /** Convert this value to int. */
    public int castAsInt() {
        return value.intValue();
    }
    /** Convert this value to short. */
    public short castAsShort() {
        return value.shortValue();
    }
    /** Convert this value to byte. */
    public byte castAsByte() {
        return value.byteValue();
    }

    /** Convert this value to unsigned long. */
    public XsUnsignedLong castAsUnsignedLong() {
        // Built from the truncated integer, so 7.9 becomes 7.
        return new XsUnsignedLong(castAsInteger());
    }

    /** Convert this value to unsigned int. */
    public XsUnsignedInt castAsUnsignedInt() {
        // Uses longValue, so the fraction is dropped before the XsUnsignedInt constructor sees the
        // value.
        return new XsUnsignedInt(value.longValue());
    }

    /** Convert this value to unsigned short. */
    public XsUnsignedShort castAsUnsignedShort() {
        // Only the upper end is limited, to Integer.MAX_VALUE, before the XsUnsignedShort
        // constructor sees the value; negative values pass through unchanged.
        return new XsUnsignedShort(castAsInteger().min(BigInteger.valueOf(Integer.MAX_VALUE)).intValue());
    }

    /** Convert this value to unsigned byte. */
    public XsUnsignedByte castAsUnsignedByte() {
        // Likewise capped at Short.MAX_VALUE from above only, with negative values passed on as
        // they are.
        return new XsUnsignedByte(castAsInteger().min(BigInteger.valueOf(Short.MAX_VALUE)).shortValue());
    }

    /** Convert this value to boolean. */
    public boolean castAsBoolean() {
        // True for any non-zero value, including 0.001.
        return (0 != value.signum());
    }
    
    public int hashCode() {
        // BigDecimal.hashCode depends on scale as well as value, so values built by different
        // constructors, such as 2 and 2.0, can hash differently.
        return value.hashCode();
    }
    
    public XmlAtomicValue abs() {
        int sign = value.signum();
        // A non-negative value returns this same instance.
        return (0 <= sign ? this : new XsDecimal(value.negate()));
    }
    public int signum() {
        return value.signum();
    }

    
    /* Ctors */
    
    public XsDecimal(String str) {
    	      try {
            	// Uses the same parsing rules as compile. A NumberFormatException cause is rethrown;
            	// any other failure becomes a NumberFormatException naming the input.
            	value = parseDecimal(str);
            } catch (XmlAtomicValueParseException e) {
            	Throwable cause = e.getCause();
            	throw (cause instanceof NumberFormatException) ? (NumberFormatException) cause
            	        : new NumberFormatException(str);
            }
    }
    
    public XsDecimal(double d) {
    	// Goes through Double.toString, so 0.1 becomes exactly 0.1 rather than the long binary
    	// expansion new BigDecimal(0.1) would give. NaN or infinity throws NumberFormatException.
    	// No trimming is done, so 2.0 keeps scale 1.
    	value = new BigDecimal(Double.toString(d));
    }
    
    public XsDecimal(BigDecimal v) {
        value = BigDecimalSupport.trimTrailingZeros(v);
    }
    
    public XsDecimal(BigInteger v) {
        // A BigInteger always yields scale 0.
        value = new BigDecimal(v);
    }
}
