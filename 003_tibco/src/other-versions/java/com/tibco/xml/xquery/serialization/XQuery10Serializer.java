/*
 * Turns atomic values into text. Doubles, floats and decimals get their own formatting; every
 * other type, integers included, uses the value's own serialized form. Doubles and floats inside a
 * fixed plain range are written without an exponent, and whole ones as integers. In-range
 * fractions and decimal strings pass through compressNumberString, which drops a trailing .0 and
 * expands E notation into plain digits.
 */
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
 * Serializes data according to the rules set out in the XQuery 1.0 / XPath 2.0 Data Model (XDM)
 * specification.
 */

public class XQuery10Serializer implements XmlAtomicValueSerializer {


    /** Value used when serializing NaN Floats and Doubles */
    public static final String NAN_LITERAL = "NaN";

    /** Value used when serializing Infinite Floats and Doubles */
    public static final String POSITIVE_INFINITY_LITERAL = "INF";

    /** Value used when serializing Infinite Floats and Doubles */
    public static final String NEGATIVE_INFINITY_LITERAL = "-INF";

    /**
     * These are the bounds of the half-open range in which numbers are written plainly. The float
     * pair is parsed as float, so each holds the nearest float widened to double.
     */
    private final static double MAX_PLAIN_DOUBLE = Double.parseDouble("1000000");
    private final static double MIN_PLAIN_DOUBLE = Double.parseDouble("0.000001");
    private final static double MAX_PLAIN_FLOAT = Float.parseFloat("1000000");
    private final static double MIN_PLAIN_FLOAT = Float.parseFloat("0.000001");

    private static final XmlAtomicValueSerializer INSTANCE = new XQuery10Serializer();

    private XQuery10Serializer() {}



    public static XmlAtomicValueSerializer getInstance() {
        return INSTANCE;
    }

    /**
     * The type is tested in a fixed order: DOUBLE, FLOAT, INTEGER, DECIMAL, then anything else. A
     * failed cast is rethrown as an unchecked RuntimeException.
     */
    public String getSerializedForm(XmlAtomicValue value, SerializationContext serializationContext) {
        XmlUberType ut = value.getUberType();
        if (ut.isA(UT.DOUBLE)) {
            try {
                return formatDouble(value.castAsDouble());
            } catch (XmlAtomicValueCastException cme) {
                throw new RuntimeException();
            }
        }
        if (ut.isA(UT.FLOAT)) {
            try {
                return formatFloat(value.castAsFloat());
            } catch (XmlAtomicValueCastException cme) {
                throw new RuntimeException();
            }
        }
        // INTEGER is tested before DECIMAL, so an integer-typed value keeps its own form even if
        // it would also pass the DECIMAL test.
        if (ut.isA(UT.INTEGER)) {
            return value.getSerializedForm(serializationContext);
        }
        if (ut.isA(UT.DECIMAL)) {
            try {
                return formatDecimal(value.castAsDecimal());
            } catch (XmlAtomicValueCastException cme) {
                throw new RuntimeException();
            }
        }
        return value.getSerializedForm(serializationContext);
    }

    /**
     * Values below MIN_PLAIN_DOUBLE, which include zero and every negative, and values at or above
     * MAX_PLAIN_DOUBLE are returned exactly as Double.toString writes them.
     */
    public String formatDouble(double d) {
        if (Double.isNaN(d)) {
            return NAN_LITERAL;
        } else if (Double.isInfinite(d)) {
            return (d > 0) ? POSITIVE_INFINITY_LITERAL : NEGATIVE_INFINITY_LITERAL;
        } else if ((d >= MIN_PLAIN_DOUBLE)
                && (d < MAX_PLAIN_DOUBLE)) {
            // Could be an integer
            int i = (int) d;
            // Below 1000000 the int cast cannot overflow. For example, 42.0 gives "42", while 2.5
            // fails this check and becomes "2.5", which compressNumberString leaves as is.
            if ((double) i == d) {
                return Integer.toString(i);
            } else {
                return compressNumberString(Double.toString(d));
            }
        } else {
            return Double.toString(d);
        }
    }

    public String formatFloat(float f) {
        if (Float.isNaN(f)) {
            return NAN_LITERAL;
        } else if (Float.isInfinite(f)) {
            return (f > 0) ? POSITIVE_INFINITY_LITERAL : NEGATIVE_INFINITY_LITERAL;
        } else if ((f >= MIN_PLAIN_FLOAT)
                && (f < MAX_PLAIN_FLOAT)) {
            // Could be an integer
            int i = (int) f;
            if ((float) i == f) {
                return Integer.toString(i);
            } else {
                return compressNumberString(Float.toString(f));
            }
        } else {
            return Float.toString(f);
        }
    }

    public String formatDecimal(BigDecimal d) {
        return compressNumberString(BigDecimalSupport.toPlainString(d));
    }

    /**
     * "3.0" becomes "3" and "-0.0" becomes "0". An empty string, or one with neither a trailing .0
     * nor an E, comes back unchanged.
     */
    public static String compressNumberString(String n) {
        int len = n.length();
        if ((len > 0)) {
            // Ignore trailing zeroes
            if ((len >= 2)
                    && (n.charAt(len - 2) == '.')
                    && (n.charAt(len - 1) == '0')) {
                String ret = n.substring(0, len - 2);
                if (ret.equals("-0")) {
                    return "0";
                }
                return ret;
            }

            // Characteristic/mantissa form
            int ePos = n.indexOf('E');
            // This branch expects one digit before the point. The sign is removed first and ePos
            // moves back one, so the index arithmetic sees only unsigned digits.
            if (ePos >= 0) {
                int exp = Integer.parseInt(n.substring(ePos + 1));
                String sign = "";
                if (n.charAt(0) == '-' ) {
                    sign = "-";
                    n = n.substring(1);
                    --ePos;
                }
                // maxExp counts the digits after the point. An exponent at least that large needs
                // no point, and the shortfall is padded with zeros.
                int maxExp = ePos - 2; // 1234550 = 1.23455E6 (*10^6)
                if (exp >= maxExp) {
                    return sign + n.substring(0, 1) + n.substring(2, ePos) + zeroString(exp
                            - maxExp);
                }
                // For example, 1.2345E2 has ePos 6, maxExp 4 and exp 2, giving 1, 23, a point and
                // 45, so 123.45.
                if (exp > 0) {
                    return sign + n.substring(0, 1) + n.substring(2, 2 + exp) + "." + n.substring(2 + exp, ePos);
                }
                // With a zero or negative exponent, -1-exp zeros follow "0.". For example, 1.5E-7
                // gives six zeros and then 15, so 0.00000015.
                return sign + "0." + zeroString(-1 - exp) + n.substring(0, 1) + n.substring(2, ePos);
            }
        }
        return n;
    }

    private static String zeroString(int n) {
        if (n < 1) {
            return "";
        }
        char[] c = new char[n];
        for (int i = 0; i < n; i++) {
            c[i] = '0';
        }
        return new String(c);
    }

}
