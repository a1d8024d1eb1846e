/*
 * Turns numeric XML atomic values into text: getSerializedForm picks a route by uber type, sending
 * doubles, floats and decimals to the format methods and letting integers and other types
 * serialize themselves. Doubles and floats get fixed tokens for NaN and infinities, Java's own
 * text outside a middle range, integer text when whole, and otherwise pass through expandExponent,
 * which drops a trailing ".0" or writes an exponent out as plain digits.
 */
package com.tibco.xml.xquery.format;

import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;

public class NumberSerializer implements XmlAtomicValueSerializer {
    public static final String NAN_TEXT = "NaN";
    public static final String INF_TEXT = "INF";
    public static final String NEG_INF_TEXT = "-INF";

    /**
     * Magnitudes of one million and up, or under one millionth, keep Java's exponent text: 1.0E7
     * stays "1.0E7".
     */
    private static final double DOUBLE_UPPER_LIMIT = Double.parseDouble("1000000");
    private static final double DOUBLE_LOWER_LIMIT = Double.parseDouble("0.000001");
    private static final double FLOAT_UPPER_LIMIT = Float.parseFloat("1000000");
    private static final double FLOAT_LOWER_LIMIT = Float.parseFloat("0.000001");

    /**
     * The class has no instance fields and a private constructor, so this one instance serves
     * every caller.
     */
    private static final XmlAtomicValueSerializer INSTANCE = new NumberSerializer();

    public static final XmlAtomicValueSerializer getInstance() {
        return INSTANCE;
    }

    public String getSerializedForm(XmlAtomicValue value, SerializationContext serializationContext) {
        String result;

        XmlUberType ut = value.getUberType();
        if (ut.isA(UT.DOUBLE)) {
            try {
                result = formatDouble(value.castAsDouble());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException(); // Should never happen - should have UT.DOUBLE
            }
            return result;

        } else if (ut.isA(UT.FLOAT)) {
            try {
                result = formatFloat(value.castAsFloat());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException(); // Should never happen - should have UT.FLOAT
            }
            return result;

        } else if (ut.isA(UT.INTEGER)) {
            // INTEGER is tested before DECIMAL so integers keep their own serialized form even
            // where isA also counts them as decimals.
            return value.getSerializedForm(serializationContext);
        } else if (ut.isA(UT.DECIMAL)) {
            try {
                result = formatDecimal(value.castAsDecimal());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException(); // Should never happen - should have UT.DECIMAL
            }
            return result;
        }
        return value.getSerializedForm(serializationContext);
    }

    /**
     * Formats a double as an xsd string.
     * @return xsd string representation
     */
    public String formatDouble(double value) {
        if (Double.isNaN(value)) {
            return NAN_TEXT;
        } else if (Double.isInfinite(value)) {
            return (value > 0.0D) ? INF_TEXT : NEG_INF_TEXT;
        } else if (Math.abs(value) < DOUBLE_LOWER_LIMIT || Math.abs(value) >= DOUBLE_UPPER_LIMIT) {
            return Double.toString(value);
        }
        // The range check above keeps the magnitude under one million, so the cast cannot
        // overflow; 42.0 equals 42 and prints "42".
        int intValue = (int) value;
        if (value == intValue) {
            return Integer.toString(intValue);
        }
        // Non-integral values print plainly, e.g. "1.5", except below 0.001 where Double.toString
        // uses an exponent: 2.5E-4 expands to "0.00025".
        return expandExponent(Double.toString(value));
    }

    /**
     * Formats a float as an xsd string.
     * @return xsd string representation
     */
    public String formatFloat(float value) {
        if (Float.isNaN(value)) {
            return NAN_TEXT;
        } else if (Float.isInfinite(value)) {
            return (value > 0.0F) ? INF_TEXT : NEG_INF_TEXT;
        } else if (Math.abs(value) < FLOAT_LOWER_LIMIT || Math.abs(value) >= FLOAT_UPPER_LIMIT) {
            return Float.toString(value);
        }
        int intValue = (int) value;
        if (value == (float) intValue) {
            return Integer.toString(intValue);
        }
        return expandExponent(Float.toString(value));
    }

    /**
     * Formats a decimal as an xsd string.
     * @return xsd string representation
     */
    public String formatDecimal(BigDecimal value) {
        // BigDecimal text keeps its scale, so "12.0" becomes "12" and "2.50" comes back unchanged.
        return expandExponent(value.toString());
    }

    /**
     * Drops a trailing ".0", or rewrites an exponent form such as "1.5E3" as plain digits.
     */
    public static String expandExponent(String s) {
        int l = s.length();
        if (l <= 0) {
            return s;
        }
        // A trailing ".0" is cut, so "3.0" gives "3", and "-0.0" ends as "0".
        if (l >= 2 && s.charAt(l - 2) == '.' && s.charAt(l - 1) == '0') {
            s = s.substring(0, l - 2);
            if (s.equals("-0")) {
                s = "0";
            }
            return s;
        }
        int eidx = s.indexOf('E');
        if (eidx < 0) {
            return s;
        }
        int exp = Integer.parseInt(s.substring(eidx + 1));
        String prefix = "";
        if (s.charAt(0) == '-') {
            prefix = "-";
            s = s.substring(1);
            --eidx;
        }
        // The mantissa is expected as one digit, a point and fraction digits; after the sign is
        // removed, eidx - 2 counts those fraction digits.
        int trimDigits = 2;
        // An exponent of at least that count pads with zeros: "1.5E3" has one fraction digit,
        // giving "1" + "5" + "00" = "1500".
        if (exp >= eidx - trimDigits) {
            return prefix + s.substring(0, 1) + s.substring(2, eidx) + zeros(exp - (eidx - trimDigits));
        }
        // A smaller positive exponent moves the point inside the digits: "1.2345E2" gives
        // "123.45".
        if (exp > 0) {
            return prefix + s.substring(0, 1) + s.substring(2, 2 + exp) + "." + s.substring(2 + exp, eidx);
        }
        // A negative exponent puts -1 - exp zeros after "0.": "1.5E-7" gives "0.00000015".
        return prefix + '0' + '.' + zeros(-1 - exp) + s.substring(0, 1) + s.substring(2, eidx);
    }
    private static String zeros(int n) {
        if (n < 1) {
            return "";
        }
        char[] chars = new char[n];
        for (int i = 0; i < n; i++) {
            chars[i] = '0';
        }
        return new String(chars);
    }
    private NumberSerializer() {
    }

}
