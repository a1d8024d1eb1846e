/*
 * Models the shared behaviour of XML Schema numeric values: it parses text into the narrowest
 * numeric type that accepts it, compares and tests equality across numeric types, and offers
 * string helpers for normalizing numeric text. Subclasses supply arithmetic, the casts and
 * hashCode. compareTo(XmlAtomicValue, ctx) uses the uber types of both values to choose a common
 * representation (int, long, BigInteger, BigDecimal, float or double). compareTo(Object), both
 * equals methods, max and min all build on it, and values of unknown type are reparsed through
 * parseNumber first. The base serialized forms delegate to castAsString, and numbers report no
 * namespaces, newlines or whitespace.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValue3;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlAtomicValueCompareContext;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlAtomicValueSigned;
import com.tibco.xml.data.primitive.XmlCompareKind;
import com.tibco.xml.data.primitive.XmlNumber;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

public abstract class XsNumber extends AbstractXmlAtomicValue implements XmlAtomicValue3, XmlAtomicValueSigned, XmlNumber {
    protected static final String NAN_LITERAL = "NaN";
    protected static final String CANONICAL_POSITIVE_INFINITY_LITERAL = "INF";
    protected static final String CANONICAL_NEGATIVE_INFINITY_LITERAL = "-INF";
    /**
     * Java-style infinity spellings, as printed by Double.toString, kept beside the canonical
     * schema literals.
     */
    protected static final String LEGACY_POSITIVE_INFINITY_LITERAL = "Infinity";
    protected static final String LEGACY_NEGATIVE_INFINITY_LITERAL = "-Infinity";

    
    public XsNumber() {
        super();
    }
    
    /**
     * The order integer, then decimal, then double picks the narrowest type that accepts the text,
     * so "12" becomes an XsInteger even though the decimal and double parsers would also take it;
     * only a failure from the final double attempt reaches the caller.
     */
    public static XsNumber parseNumber(String val) throws XmlAtomicValueParseException {
        try {
            return XsInteger.compile(val);
        } catch (XmlAtomicValueParseException e) {
            // continue below
        }
        try {
            return XsDecimal.compile(val);
        } catch (XmlAtomicValueParseException e) {
            // no need to catch exception here - this is the lowest precedence for parsing
            // and failure here indicates that the string is incompatible with lexical space
            // of all numeric types
            return XsDouble.compile(val);
        }
    }

    public String getSerializedForm(NamespaceToPrefixResolver ns) {
        return castAsString();
    }

    public String getSerializedForm(SerializationContext ns) {
        return castAsString();
    }

    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext ctx) {
        return NoNamespaces.getInstance();
    }
    
    public boolean containsNewLineChar() {
        return false;
    }
    public boolean isWhitespace() {
        return false;
    }
    

    /**
     * Both are built from BigInteger values and DECIMAL_TEN from valueOf(long), so all three
     * constants have scale 0.
     */
    protected static final BigDecimal DECIMAL_ZERO = new BigDecimal(BigInteger.ZERO);
    protected static final BigDecimal DECIMAL_ONE = new BigDecimal(BigInteger.ONE);
    protected static final BigDecimal DECIMAL_TEN = BigDecimal.valueOf(10);

    /**
     * Builds a message naming the allowed bounds, e.g. min "0" and max "255" give "[0..255]".
     */
    protected static NumberFormatException rangeException(String min, String max) {
        return new NumberFormatException("[" + min + ".." + max + "]");
    }

    public abstract XsNumber add(XsNumber rhs);

    public abstract XsNumber subtract(XsNumber rhs);

    public abstract XsNumber multiply(XsNumber rhs);

    public abstract XsNumber divide(XsNumber rhs,
            int scale,
            int mode)
            throws ArithmeticException;

    public abstract XsNumber mod(XsNumber rhs);

    public abstract XsNumber negate();

    /**
     * The unary-minus operand delegates to negate, so operator evaluation and direct arithmetic
     * share one implementation.
     */
    public XmlOperandUnaryMinus negative() {
        return negate();
    }

    /**
     * Uses the single-argument compareTo, so ties return the argument v, and an unordered
     * comparison throws instead of choosing a value.
     */
    public XsNumber max(XsNumber v) {
        return compareTo(v) > 0 ? this : v;
    }
    
    /**
     * Ties return the argument v here as well.
     */
    public XsNumber min(XsNumber v) {
        return compareTo(v) < 0 ? this : v;
    }

    /**
     * NaN counts as equal to NaN, unlike IEEE comparison, and NaN never equals a non-NaN. Other
     * values are equal when compareTo gives 0, so the numeric value decides and the type does not:
     * integer 1 equals decimal 1.0.
     */
    public boolean equals(XmlAtomicValue that, XmlAtomicValueCompareContext ctx) {
        if (that == this) {
            return true;
        }
        if (that instanceof XsNumber) {
            XsNumber other = (XsNumber)that;
            boolean isNAN = isNaN();
            boolean otherNAN = other.isNaN();
            if (isNAN || otherNAN) {
                if (isNAN && otherNAN) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (compareTo(other) == 0) {
                    return true;
                }
                return false;
            }
        }
        // A non-numeric atomic value is first cast to a number; if that cast fails, the values are
        // reported as unequal rather than the exception propagating.
        try {
            XsNumber num = that.castAsNumber();
            boolean isNAN = isNaN();
            boolean otherNAN = num.isNaN();
            if (isNAN || otherNAN) {
                if (isNAN && otherNAN) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (compareTo(num) == 0) {
                    return true;
                }
                return false;
            }
        } catch (XmlAtomicValueCastException e) {
            return false;
        }
    }

    /**
     * Follows the same NaN and compareTo rules as the context-taking equals; any object that is
     * not an XmlAtomicValue is unequal.
     */
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof XsNumber) {
            XsNumber other = (XsNumber)o;
            boolean isNAN = isNaN();
            boolean otherNAN = other.isNaN();
            if (isNAN || otherNAN) {
                if (isNAN && otherNAN) {
                    return true;
                } else {
                    return false;
                }
            } else {
                if (compareTo(other) == 0) {
                    return true;
                }
            }
        } else if (o instanceof XmlAtomicValue){
            XmlAtomicValue other = (XmlAtomicValue)o;
            try {
                XsNumber num = other.castAsNumber();
                boolean isNAN = isNaN();
                boolean otherNAN = num.isNaN();
                if (isNAN || otherNAN) {
                    if (isNAN && otherNAN) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    if (compareTo(num) == 0) {
                        return true;
                    }
                }
            } catch (XmlAtomicValueCastException e) {
                return false;
            }
        }
        return false;
    }

    /**
     * Tries the cheapest shared representation first: both values int, then both long or unsigned
     * int. After that it branches on this value's family and the other value's family. Type pairs
     * not listed give UNDEFINED. For example, integer 3 against double 2.5 goes to
     * compareDoubles(3.0, 2.5), which returns 1, and that is mapped through XmlCompareKind.lookup.
     */
    public XmlCompareKind compareTo(XmlAtomicValue that,
            XmlAtomicValueCompareContext ctx)
            throws XmlAtomicValueCastException {
        XmlUberType typeThis = getUberType();
        XmlUberType typeThat = that.getUberType();
        if (typeThis.isA(UT.INT) && typeThat.isA(UT.INT)) {
            int x = castAsInt();
            int y = that.castAsInt();
            if (x == y) return XmlCompareKind.EQUAL;
            if (x > y) return XmlCompareKind.LHS;
            return XmlCompareKind.RHS;
        }
        // xs:unsignedInt tops out at 4294967295, which fits in a long, so long comparison covers
        // mixes of long and unsigned int.
        if ((typeThis.isA(UT.LONG) || typeThis.isA(UT.UNSIGNED_INT))
        && (typeThat.isA(UT.LONG) || typeThat.isA(UT.UNSIGNED_INT))) {
            long x = castAsLong();
            long y = that.castAsLong();
            if (x == y) return XmlCompareKind.EQUAL;
            if (x > y) return XmlCompareKind.LHS;
            return XmlCompareKind.RHS;
        }
        if (typeThis.isA(UT.INTEGER)) {
            if (typeThat.isA(UT.INTEGER)) {
                BigInteger x = castAsInteger();
                BigInteger y = that.castAsInteger();
                return XmlCompareKind.lookup(x.compareTo(y));
            }
            if (typeThat.isA(UT.DECIMAL)) {
                BigDecimal x = castAsDecimal();
                BigDecimal y = that.castAsDecimal();
                return XmlCompareKind.lookup(x.compareTo(y));
            }
            if (typeThat.isA(UT.DOUBLE)) {
                double x = castAsDouble();
                double y = that.castAsDouble();
                return XmlCompareKind.lookup(compareDoubles(x, y));
            }
            if (typeThat.isA(UT.FLOAT)) {
                float x = castAsFloat();
                float y = that.castAsFloat();
                return XmlCompareKind.lookup(compareFloats(x, y));
            }
            // An untyped operand is reparsed from its string form and compared through
            // compareTo(Object). That path reports unordered results by throwing rather than
            // returning UNDEFINED, and a parse failure becomes a cast exception.
            if (UT.UNKNOWN == typeThat) {

                try {
                    XsNumber y = parseNumber(that.castAsString());
                    return XmlCompareKind.lookup(compareTo(y));
                } catch (XmlAtomicValueParseException e) {
                    throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
                }
            }
            return XmlCompareKind.UNDEFINED;
        }
        if (typeThis.isA(UT.DECIMAL)) {
            if (typeThat.isA(UT.INTEGER)) {
                BigDecimal x = castAsDecimal();
                BigDecimal y = that.castAsDecimal();
                return XmlCompareKind.lookup(x.compareTo(y));
            }
            if (typeThat.isA(UT.DECIMAL)) {
                BigDecimal x = castAsDecimal();
                BigDecimal y = that.castAsDecimal();
                return XmlCompareKind.lookup(x.compareTo(y));
            }
            if (typeThat.isA(UT.DOUBLE)) {
                double x = castAsDouble();
                double y = that.castAsDouble();
                return XmlCompareKind.lookup(compareDoubles(x, y));
            }
            if (typeThat.isA(UT.FLOAT)) {
                float x = castAsFloat();
                float y = that.castAsFloat();
                return XmlCompareKind.lookup(compareFloats(x, y));
            }
            if (UT.UNKNOWN == typeThat) {

                try {
                    XsNumber y = parseNumber(that.castAsString());
                    return XmlCompareKind.lookup(compareTo(y));
                } catch (XmlAtomicValueParseException e) {
                    throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
                }
            }
            return XmlCompareKind.UNDEFINED;
        }
        // On the float side, integer and decimal operands are compared in float precision; only a
        // double operand widens the comparison to double.
        if (typeThis.isA(UT.FLOAT)) {
            if (typeThat.isA(UT.INTEGER)) {
                float x = castAsFloat();
                float y = that.castAsFloat();
                return XmlCompareKind.lookup(compareFloats(x, y));
            }
            if (typeThat.isA(UT.DECIMAL)) {
                float x = castAsFloat();
                float y = that.castAsFloat();
                return XmlCompareKind.lookup(compareFloats(x, y));
            }
            if (typeThat.isA(UT.DOUBLE)) {
                double x = castAsDouble();
                double y = that.castAsDouble();
                return XmlCompareKind.lookup(compareDoubles(x, y));
            }
            if (typeThat.isA(UT.FLOAT)) {
                float x = castAsFloat();
                float y = that.castAsFloat();
                return XmlCompareKind.lookup(compareFloats(x, y));
            }
            if (UT.UNKNOWN == typeThat) {
                try {
                    XsNumber y = parseNumber(that.castAsString());
                    return XmlCompareKind.lookup(compareTo(y));
                } catch (XmlAtomicValueParseException e) {
                    throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
                }
            }
            return XmlCompareKind.UNDEFINED;
        }
        // With a double on the left, every numeric right-hand family is compared as double.
        if (typeThis.isA(UT.DOUBLE)) {
            if (typeThat.isA(UT.INTEGER)) {
                double x = castAsDouble();
                double y = that.castAsDouble();
                return XmlCompareKind.lookup(compareDoubles(x, y));
            }
            if (typeThat.isA(UT.DECIMAL)) {
                double x = castAsDouble();
                double y = that.castAsDouble();
                return XmlCompareKind.lookup(compareDoubles(x, y));
            }
            if (typeThat.isA(UT.DOUBLE)) {
                double x = castAsDouble();
                double y = that.castAsDouble();
                return XmlCompareKind.lookup(compareDoubles(x, y));
            }
            if (typeThat.isA(UT.FLOAT)) {
                double x = castAsDouble();
                double y = that.castAsDouble();
                return XmlCompareKind.lookup(compareDoubles(x, y));
            }
            if (UT.UNKNOWN == typeThat) {
                try {
                    XsNumber y = parseNumber(that.castAsString());
                    return XmlCompareKind.lookup(compareTo(y));
                } catch (XmlAtomicValueParseException e) {
                    // In this branch a parse failure surfaces as an unchecked ClassCastException
                    // that carries the parse message, not as XmlAtomicValueCastException.
                    throw new ClassCastException(e.getMessage());
                }
            }
            return XmlCompareKind.UNDEFINED;
        }
        // If this value itself is untyped, its own string is reparsed into a number, and that
        // number is compared with the other operand.
        if (UT.UNKNOWN == typeThis) {
            try {
                return XmlCompareKind.lookup(parseNumber(castAsString()).compareTo(that));
            } catch (XmlAtomicValueParseException e) {
                throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
            }
        }
        return XmlCompareKind.UNDEFINED;
    }

    /*
     * Compares with another XmlAtomicValue; cast failures are reported as
     * ClassCastException and unordered results as UnsupportedOperationException.
     */
    public int compareTo(Object o) throws ClassCastException, UnsupportedOperationException {
        // A non-XmlAtomicValue argument fails here with ClassCastException; the compare context
        // passed below is null.
        XmlAtomicValue that = (XmlAtomicValue) o;
        try {
            XmlCompareKind compareResult = compareTo(that, null);
            // UNDEFINED and any other unordered result cannot be expressed as an int, so they are
            // turned into an exception.
            if (!compareResult.isOrdered()) {
                throw new UnsupportedOperationException(this + " compareTo " + that);
            }
            return compareResult.getOrdering();
        } catch (XmlAtomicValueCastException e) {
            throw new ClassCastException(e.getMessage());
        }
    }
    
    /**
     * NaN against NaN gives 0, and NaN against a number throws. Otherwise the result is -1, 0 or 1
     * from plain < and >, so 0.0 and -0.0 compare equal: neither test holds, so 0 is returned.
     */
    private static int compareDoubles(double d1, double d2)
            throws UnsupportedOperationException {
        if (Double.isNaN(d1)) {
            if (Double.isNaN(d2)) {
                return 0;
            }
            throw new UnsupportedOperationException("NaN is unordered, compare cannot be used.");
        } 
        if (Double.isNaN(d2)) { //NaN == NaN
            if (Double.isNaN(d1)) {
                return 0;
            }
            throw new UnsupportedOperationException("NaN is unordered, compare cannot be used.");
        }
            
        if (d1 > d2) {
            return 1;
        }
        if (d1 < d2) {
            return -1;
        }
        return 0;
    }

    /**
     * Float counterpart of compareDoubles, with the same NaN and signed-zero rules.
     */
    private static int compareFloats(float f1, float f2) 
            throws UnsupportedOperationException{
        if (Float.isNaN(f1)) {
            if (Float.isNaN(f2)) {
                return 0;
            }
            throw new UnsupportedOperationException("NaN is unordered, compare cannot be used.");
        } 
        if (Float.isNaN(f2)) { //NaN == NaN
            if (Float.isNaN(f1)) {
                return 0;
            }
            throw new UnsupportedOperationException("NaN is unordered, compare cannot be used.");
        }
            
        if (f1 > f2) {
            return 1;
        }
        if (f1 < f2) {
            return -1;
        }
        return 0;
    }

    public abstract int hashCode();

    /**
     * A number is already in numeric form, so equals and compareTo can call castAsNumber on either
     * side without converting.
     */
    public XsNumber castAsNumber() {
        return this;
    }


    public abstract float castAsFloat();

    public abstract double castAsDouble();

    public abstract BigDecimal castAsDecimal()
            throws XmlAtomicValueCastException;

    public abstract BigInteger castAsInteger()
            throws XmlAtomicValueCastException;

    public abstract long castAsLong() throws XmlAtomicValueCastException;

    public abstract int castAsInt() throws XmlAtomicValueCastException;

    public abstract short castAsShort() throws XmlAtomicValueCastException;

    public abstract byte castAsByte() throws XmlAtomicValueCastException;

    public abstract XsUnsignedLong castAsUnsignedLong()
            throws XmlAtomicValueCastException;

    public abstract XsUnsignedInt castAsUnsignedInt()
            throws XmlAtomicValueCastException;

    public abstract XsUnsignedShort castAsUnsignedShort()
            throws XmlAtomicValueCastException;

    public abstract XsUnsignedByte castAsUnsignedByte()
            throws XmlAtomicValueCastException;

    /**
     * Trims surrounding whitespace and drops a leading '+' only when a digit follows: " +42 "
     * gives "42", while "+.5" and a lone "+" are returned as trimmed.
     */
    protected static String trim(String s) {
        String ss = s.trim();

        if (ss.startsWith("+") && ss.length() > 1) {
            // remove '+' if followed by a digit
            char nextCh = ss.charAt(1);
            if (nextCh >= '0' && nextCh <= '9') {
                return ss.substring(1);
            }
        }
        return ss;
    }
    
    /**
     * Rewrites the text of a double in plain decimal form. The input is expected in
     * Double.toString layout: one digit, a point, then fraction digits and an optional E exponent.
     * "3.0" becomes "3" and "-0.0" becomes "0", while "1.25E3" expands to "1250", "1.25E1" to
     * "12.5" and "1.5E-3" to "0.0015".
     */
    protected static String compressNumberString(String nonScientificNotation) {
        String str = new String(nonScientificNotation);
    
        int len = str.length();
    
        // An empty string is returned unchanged.
        if (len <= 0) {
            return str; // empty string
        } else if (len >= 2// at least 2 characters
                && str.charAt(len - 2) == '.' // decimal point at index len-2
                && str.charAt(len - 1) == '0') { // 0 at index len-1
    
            // remove the '.0'
            String stripped = str.substring(0, len - 2);
    
            // convert "-0" to "0"
            if (stripped.equals("-0")) {
                return "0";
            }
    
            return stripped;
    
        } else { // check for scientific notation
    
            int eIndex = str.indexOf('E');
            if (eIndex < 0) {
                return str; // no scientific notation
            }
    
            // The exponent text follows 'E' and may carry a '+' or '-' sign.
            int exponent = parseExponent(str.substring(eIndex + 1));
    
            String sign;
            // The minus sign is removed so that the mantissa digit sits at index 0; eIndex moves
            // left by one to keep pointing at 'E'.
            if (str.charAt(0) == '-') {
                sign = "-";
                str = str.substring(1);
                eIndex--;
            } else {
                sign = "";
            }
    
            // number of digits after the decimal point
            int fractionDigits = eIndex - 2;
    
            // When the exponent covers every fraction digit, the point moves past all of them and
            // zeros are padded on: "1.25E3" gives "1" + "25" + "0".
            if (exponent >= fractionDigits) {
                // expand to an integer
                return sign + str.substring(0, 1)
                        + str.substring(2, eIndex)
                        + zeros(exponent - fractionDigits);
            }
    
            // A smaller positive exponent moves the point inside the digits: "1.25E1" gives "1" +
            // "2" + "." + "5".
            if (exponent > 0) {
                // expand to a decimal
                return sign + str.substring(0, 1)
                        + str.substring(2, 2 + exponent) + "."
                        + str.substring(2 + exponent, eIndex);
            }
    
            // expand to a small decimal
            return sign + "0." + zeros(-1 - exponent)
                    + str.substring(0, 1) + str.substring(2, eIndex);
    
        }
    }

    /**
     * Removes a leading '+' before parsing; text that is not a number throws NumberFormatException
     * from Integer.parseInt.
     */
    private static int parseExponent(String sExponent) {
        if (sExponent.startsWith("+")) {
            return Integer.parseInt(sExponent.substring(1));
        }
        return Integer.parseInt(sExponent);
    }

    /**
     * A count below 1 yields an empty string, so callers can pass differences that may reach zero
     * without checking them.
     */
    protected static String zeros(int nZeros) {
        if (nZeros < 1) {
            return "";
        }
        char cZeros[] = new char[nZeros];
        for (int i = 0; i < nZeros; ++i) {
            cZeros[i] = '0';
        }
        return new String(cZeros);
    }

}
