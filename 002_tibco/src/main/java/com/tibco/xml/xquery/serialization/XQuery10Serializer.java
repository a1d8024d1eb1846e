package com.tibco.xml.xquery.serialization;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.BigDecimalSupport;

import java.math.BigDecimal;

/**
 * In XQuery numbers are serialized differently depending on their
 * value. Doubles and floats within [0.000001, 1000000) are written in
 * plain notation; other values are written as by their toString().
 * Integers use their normal serialized form, and decimals are written
 * in plain notation.
 */
public class XQuery10Serializer implements XmlAtomicValueSerializer {
    
    public static final String NAN_LITERAL = "NaN";

    public static final String POSITIVE_INFINITY_LITERAL = "INF";
    
    public static final String NEGATIVE_INFINITY_LITERAL = "-INF";

    /**
     * The serializer holds no state, and the private constructor keeps this the only instance.
     */
    private static final XmlAtomicValueSerializer INSTANCE = new XQuery10Serializer();
    
    private XQuery10Serializer() {}
    
    public static XmlAtomicValueSerializer getInstance() {
        return INSTANCE;
    }
    
    public String getSerializedForm(XmlAtomicValue value, SerializationContext context) {
        XmlUberType ut = value.getUberType();
        // INTEGER must be tested before DECIMAL. xs:integer derives from xs:decimal, so reversing
        // the two would send integers through formatDecimal.
        if (ut.isA(UT.DOUBLE)) {
            try {
                return formatDouble(value.castAsDouble());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException();
            }
        } else if (ut.isA(UT.FLOAT)) {
            try {
                return formatFloat(value.castAsFloat());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException();
            }
        } else if (ut.isA(UT.INTEGER)) {
            return value.getSerializedForm(context);
        } else if (ut.isA(UT.DECIMAL)) {
            try {
                return formatDecimal(value.castAsDecimal());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException();
            }
        } else {
            return value.getSerializedForm(context);
        }
    }

    /*
     * Bounds within which doubles are written in plain notation.
     */
    private static final double DOUBLE_UPPER_BOUND = Double.parseDouble("1000000");
    /**
     * Lower bound is inclusive and upper bound is exclusive, both parsed once at class load.
     */
    private static final double DOUBLE_LOWER_BOUND = Double.parseDouble("0.000001");

    /**
     * Only positive values in [0.000001, 1000000) take the plain branch, and zero and negatives go
     * to Double.toString(). Inside that range the int cast cannot overflow, so 42.0 gives "42".
     * 0.00015 has toString "1.5E-4" and is written as "0.00015".
     */
    public String formatDouble(final double d) {
        if (Double.isNaN(d)) {
            return NAN_LITERAL;
        } else if (Double.isInfinite(d)) {
            return (d > 0)? POSITIVE_INFINITY_LITERAL : NEGATIVE_INFINITY_LITERAL;
        } else if (d >= DOUBLE_LOWER_BOUND && d < DOUBLE_UPPER_BOUND) {
            // Within normal bounds...
            if (d == (int) d) {
                // Integer value; < 1000000
                return Integer.toString((int) d);
            } else {
                // >=0.000001 and < 1000000
                // toString() may still use scientific notation for small values
                return compressNumberString(Double.toString(d));
            }
        } else {
            // Use toString()
            return Double.toString(d);
        }
    }
    
    /*
     * Bounds within which floats are written in plain notation.
     */
    private static final double FLOAT_UPPER_BOUND = Float.parseFloat("1000000");
    /**
     * Both bounds are rounded to float and then widened to double, so the tests compare against
     * values a float can hold exactly.
     */
    private static final double FLOAT_LOWER_BOUND = Float.parseFloat("0.000001");

    public String formatFloat(final float f) {
        if (Float.isNaN(f)) {
            return NAN_LITERAL;
        } else if (Float.isInfinite(f)) {
            return (f > 0)? POSITIVE_INFINITY_LITERAL : NEGATIVE_INFINITY_LITERAL;
        } else if (f >= FLOAT_LOWER_BOUND && f < FLOAT_UPPER_BOUND) {
            // Within normal bounds...
            if (f == (int) f) {
                // Integer value; < 1000000
                return Integer.toString((int) f);
            } else {
                // >=0.000001 and < 1000000
                // toString() may still use scientific notation for small values
                return compressNumberString(Float.toString(f));
            }
        } else {
            // Use toString()
            return Float.toString(f);
        }
    }
    
    /**
     * Drops a trailing ".0" from the given string, or rewrites a number
     * in scientific notation into plain notation.
     * 
     * @param s A <code>String</code> representation of a number
     * @return The number written without a trailing ".0" or exponent
     */
    public static String compressNumberString(String s) {
        // Expects Java's toString forms: either plain digits, or one digit, a point, more digits,
        // then 'E' and a signed exponent. An empty string is returned unchanged.
        final int len = s.length();
        if (len > 0) {
            if (len >= 2 && s.charAt(len-2) == '.' && s.charAt(len-1) == '0') {
                // trailing ".0"
                final String result = s.substring(0, len-2);
                // "-0.0" comes out as "0" rather than "-0".
                if (result.equals("-0")) {
                    return "0";
                } else {
                    return result;
                }
            }
            int eindex = s.indexOf('E');
            if (eindex < 0) return s;
            
            int exponent = Integer.parseInt(s.substring(eindex+1));
            String sign = "";
            if (s.charAt(0) == '-') {
                sign = "-";
                // The sign is stripped and eindex moved back one, so the indexes stay aligned with
                // the shortened string.
                s = s.substring(1);
                eindex--;
            }
            // Counts the mantissa digits after the point, e.g. 2 for "1.25E7".
            int maxintfig = eindex-2;
            if (exponent >= maxintfig) {
                // "1.25E7" gives "1" + "25" + five zeros = "12500000".
                s = sign+s.substring(0, 1)+s.substring(2,eindex)+zeros(exponent-maxintfig);
            } else if (exponent >= 0) {
                // "1.2345E2" gives "1" + "23" + "." + "45" = "123.45".
                s = sign+s.substring(0, 1)+s.substring(2,2+exponent)+"."+s.substring(2+exponent,eindex);
            } else {
                // "1.5E-4" gives "0." + three zeros + "15" = "0.00015".
                s = sign+"0."+zeros(-1-exponent)+s.substring(0, 1)+s.substring(2,eindex);
            }
        }
        return s;
    }

    private static String zeros(final int n) {
        // A zero or negative count gives an empty string.
        if (n < 1) return "";
        final char [] zeros = new char[n];
        for (int i = 0; i < n; i++) zeros[i] = '0';
        return new String(zeros);
    }
    
    /*
     * Decimals are written in plain notation.
     */
    public String formatDecimal(final BigDecimal bd) {
        // When the string from BigDecimalSupport has no 'E', only a trailing ".0" is dropped, e.g.
        // "12.0" gives "12".
        return compressNumberString(BigDecimalSupport.toPlainString(bd));
    }

}
