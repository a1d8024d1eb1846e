/*
 * Shared base for XML Schema numeric values. It supplies number parsing, equality, ordering across
 * numeric types and string helpers, and it declares the arithmetic and narrowing casts that each
 * concrete type implements. parseNumber tries integer, then decimal, then double. The typed
 * compareTo picks a common representation from the two uber types: int, long, BigInteger,
 * BigDecimal, float or double. It also parses untyped text into a number before comparing. The
 * Comparable compareTo, equals, max and min all build on that typed comparison, but equals first
 * handles NaN itself so that NaN equals NaN. The trim and compressNumberString helpers clean
 * number strings for subclasses.
 */
package com.tibco.xml.data.primitive.values;

import com.tibco.xml.data.primitive.ExpandedName;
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
import com.tibco.xml.data.primitive.XmlOperandSum;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;

import java.math.BigDecimal;
import java.math.BigInteger;

/**
 * Atomic value subclass for xs:numeric.
 * 
 */
public abstract class XsNumber
        extends AbstractXmlAtomicValue
        implements XmlNumber, XmlAtomicValue3, XmlAtomicValueSigned {
    /**
     * These are literal spellings of the special floating values. The canonical "INF" forms and
     * the "Infinity" forms are kept side by side.
     */
    protected static final String NAN_LITERAL = "NaN";

    protected static final String CANONICAL_POSITIVE_INFINITY_LITERAL = "INF";

    protected static final String CANONICAL_NEGATIVE_INFINITY_LITERAL = "-INF";

    protected static final String LEGACY_POSITIVE_INFINITY_LITERAL = "Infinity";

    protected static final String LEGACY_NEGATIVE_INFINITY_LITERAL = "-Infinity";

    /**
     * DECIMAL_ZERO and DECIMAL_ONE are built from BigInteger, so both have scale 0.
     */
    protected static final BigDecimal DECIMAL_ZERO = new BigDecimal(BigInteger.ZERO);

    protected static final BigDecimal DECIMAL_ONE = new BigDecimal(BigInteger.ONE);

    protected static final BigDecimal DECIMAL_TEN = BigDecimal.valueOf(10L);

    /**
     * @param source -- an xs:numeric
     * @return an XsNumber which may be an XsDecimal, XsInteger, or XsDouble.
     * @throws XmlAtomicValueParseException
     */
    public static XsNumber parseNumber(String source)
            throws XmlAtomicValueParseException {
        try {
            // Integer is tried first, so "42" yields XsInteger. "4.2" fails that and becomes
            // XsDecimal, and "4e2" or "NaN" falls through to XsDouble. If the double parse also
            // fails, its exception reaches the caller.
            return XsInteger.compile(source);
        } catch (XmlAtomicValueParseException e) {
            try {
                return XsDecimal.compile(source);
            } catch (XmlAtomicValueParseException e2) {
                return XsDouble.compile(source);
            }
        }

    }
    /**
     * @see XmlAtomicValue#getSerializedForm(NamespaceToPrefixResolver)
     */
    public String getSerializedForm(NamespaceToPrefixResolver context) {
        // Both serialized forms defer to castAsString, so a subclass changes its text in one place
        // unless it overrides these methods, as XsPositiveInteger does for the
        // SerializationContext form.
        return castAsString();
    }
    /**
     * @see XmlAtomicValue#getSerializedForm(SerializationContext)
     */
    public String getSerializedForm(SerializationContext context) {
        return castAsString();
    }
    /**
     * @return an empty value; a number requires no in-scope namespaces.
     */
    public XmlTypedValue getRequiredInScopeNamespaces(SerializationContext context) {
        // A number's text never holds a QName, so no namespace bindings are needed.
        return EmptyXmlTypedValue.getInstance();
    }
    /**
     * @see XmlAtomicValue#containsNewLineChar()
     */
    public boolean containsNewLineChar() {
        return false;
    }
    /**
     * @see XmlAtomicValue#isWhitespace()
     */
    public boolean isWhitespace() {
        return false;
    }
    /**
     * Make a NumberFormatException describing a range of values.
     * 
     * @param from
     * @param to
     * @return the NumberFormatException
     */
    protected static NumberFormatException rangeException(String from, String to) {
        // For example, rangeException("0", "255") makes an exception whose message is "[0..255]".
        return new NumberFormatException("[" + from + ".." + to + "]");
    }

    /**
     * Arithmetic operations on two numbers.
     */

    public abstract XsNumber add(XsNumber operand);

    public abstract XsNumber subtract(XsNumber operand);

    public abstract XsNumber multiply(XsNumber operand);

    public abstract XsNumber divide(XsNumber operand, int scale,
            int roundingMode) throws java.lang.ArithmeticException;

    public abstract XsNumber mod(XsNumber operand);

    public abstract XsNumber negate();
    
    /**
     * unary minus
     */
    public XmlOperandUnaryMinus negative() {
        // Unary minus is negate with the wider XmlOperandUnaryMinus return type.
        return negate();
    }

    /**
     * @param a
     * @return the maximum of two numbers.
     */
    public XsNumber max(XsNumber a) {
        // On a tie, a is returned, not this. When the values are unordered, the int compareTo
        // throws UnsupportedOperationException.
        return (compareTo(a) > 0) ? this : a;
    }

    /**
     * @param a
     * @return the minimum of two numbers.
     */
    public XsNumber min(XsNumber a) {
        return (compareTo(a) < 0) ? this : a;
    }

    /**
     * @param b -- another XmlAtomicValue.
     * @return true if this number is equal to b <b>including</b> the case where
     *         both numbers are NaN.
     */
    public boolean equals(XmlAtomicValue b,
            XmlAtomicValueCompareContext context) {
        // The same instance is equal to itself even when it is NaN.
        if (b == this) {
            return true;
        } else if (b instanceof XsNumber) {
            XsNumber y = (XsNumber) b;
            boolean ayNaN = this.isNaN();
            boolean byNaN = y.isNaN();
            // NaN is handled before compareTo, which would throw for it. Two NaNs are equal, and
            // one NaN against a number is not.
            if (ayNaN || byNaN) {
                return ayNaN && byNaN;
            }
            return compareTo(y) == 0;
        }
        // else
        XsNumber y = null;
        try {
            // A value that is not an XsNumber, such as untyped text, is turned into a number
            // first. If the cast fails, the result is false rather than an exception.
            y = b.castAsNumber();
            boolean ayNaN = this.isNaN();
            boolean byNaN = y.isNaN();
            if (ayNaN || byNaN) {
                return ayNaN && byNaN;
            }
            return compareTo(y) == 0;
        } catch (XmlAtomicValueCastException e) {
            return false;
        }
    }

    /**
     * @param o
     * @return true if this number is equal to o <b>including</b> the case where
     *         both numbers are NaN.
     */
    public boolean equals(Object o) {
        // This follows the same rules as the typed equals. The only addition is that an object
        // that is not an XmlAtomicValue is never equal.
        if (o == this) {
            return true;
        } else if (o instanceof XsNumber) {
            XsNumber y = (XsNumber) o;
            boolean ayNaN = this.isNaN();
            boolean byNaN = y.isNaN();
            if (ayNaN || byNaN) {
                return ayNaN && byNaN;
            }
            return compareTo(y) == 0;
        } else if (o instanceof XmlAtomicValue) {
            XmlAtomicValue xv = (XmlAtomicValue) o;
            try {
                XsNumber y = xv.castAsNumber();
                boolean ayNaN = this.isNaN();
                boolean byNaN = y.isNaN();
                if (ayNaN || byNaN) {
                    return ayNaN && byNaN;
                }
                return compareTo(y) == 0;
            } catch (XmlAtomicValueCastException e) {
                return false;
            }
        }
        return false;
    }

    /*
     * partial order ///
     */
    /**
     * Compares this number with another value. Values of unknown type are
     * parsed as numbers; other non-numeric values give UNDEFINED.
     * 
     * @see com.tibco.xml.data.primitive.XmlAtomicValue#compareTo(com.tibco.xml.data.primitive.XmlAtomicValue,
     *      com.tibco.xml.data.primitive.XmlAtomicValueCompareContext)
     */
    public XmlCompareKind compareTo(XmlAtomicValue b,
            XmlAtomicValueCompareContext context)
            throws XmlAtomicValueCastException {
        // The checks run from the narrowest shared type to the widest. Primitive comparison is
        // used when both sides fit, and BigInteger, BigDecimal, float or double are used
        // otherwise.
        XmlUberType ut = getUberType();
        XmlUberType bt = b.getUberType();
        // For example, two xs:int values are compared as Java ints, with no object allocation.
        if (ut.isA(UT.INT) && bt.isA(UT.INT)) {
            int i = castAsInt();
            int j = b.castAsInt();
            if (i == j) {
                return XmlCompareKind.EQUAL;
            } else if (i > j) {
                return XmlCompareKind.LHS;
            } else {
                return XmlCompareKind.RHS;
            }
        } else if ((ut.isA(UT.LONG) || ut.isA(UT.UNSIGNED_INT))
                && (bt.isA(UT.LONG) || bt.isA(UT.UNSIGNED_INT))) {
            long i = castAsLong();
            long j = b.castAsLong();
            if (i == j) {
                return XmlCompareKind.EQUAL;
            } else if (i > j) {
                return XmlCompareKind.LHS;
            } else {
                return XmlCompareKind.RHS;
            }
        } else if (ut.isA(UT.INTEGER)) {
            if (bt.isA(UT.INTEGER)) {
                // If both sides are integers of any width, BigInteger comparison keeps them exact.
                return XmlCompareKind.lookup(castAsInteger().compareTo(
                        b.castAsInteger()));
            } else if (bt.isA(UT.DECIMAL)) {
                // When one side is an integer and the other a decimal, both are converted to
                // BigDecimal, so the comparison stays exact.
                return XmlCompareKind.lookup(castAsDecimal().compareTo(
                        b.castAsDecimal()));
            } else if (bt.isA(UT.DOUBLE)) {
                // Against a double, the integer is converted to double, so large integers may lose
                // precision.
                return XmlCompareKind.lookup(compareDoubles(castAsDouble(), b
                        .castAsDouble()));
            } else if (bt.isA(UT.FLOAT)) {
                return XmlCompareKind.lookup(compareFloats(castAsFloat(), b
                        .castAsFloat()));
            } else if (UT.UNKNOWN == bt) {
                // An untyped right-hand side is parsed with parseNumber and then compared through
                // the int compareTo, whose result lookup maps back to a compare kind.
                try {
                    XsNumber a2 = parseNumber(b.castAsString());
                    return XmlCompareKind.lookup(compareTo(a2));
                } catch (XmlAtomicValueParseException e) {
                    // The parse failure is reported as a cast exception, keeping its source,
                    // target and cause.
                    throw new XmlAtomicValueCastException(e.getSource(), e
                            .getTarget(), e.getCause());
                }
            }
        } else if (ut.isA(UT.DECIMAL)) {
            if (bt.isA(UT.INTEGER)) {
                return XmlCompareKind.lookup(castAsDecimal().compareTo(b.castAsDecimal()));
            }
            if (bt.isA(UT.DECIMAL)) {
                return XmlCompareKind.lookup(castAsDecimal().compareTo(b.castAsDecimal()));
            }
            if (bt.isA(UT.DOUBLE)) {
                return XmlCompareKind.lookup(compareDoubles(castAsDouble(), b.castAsDouble()));
            }
            if (bt.isA(UT.FLOAT)) {
                return XmlCompareKind.lookup(compareFloats(castAsFloat(), b.castAsFloat()));
            } 
            if (UT.UNKNOWN == bt) {
                try {
                    XsNumber a2 =  parseNumber(b.castAsString());
                    return XmlCompareKind.lookup(compareTo(a2));
                } catch (XmlAtomicValueParseException e) {
                    throw new XmlAtomicValueCastException(e.getSource(), e
                            .getTarget(), e.getCause());
                }
            }
        } else if (ut.isA(UT.FLOAT)) {
            if (bt.isA(UT.INTEGER)) {
                // A float on the left compares integers and decimals at float precision.
                return XmlCompareKind.lookup(compareFloats(castAsFloat(), b.castAsFloat()));
            }
            if (bt.isA(UT.DECIMAL)) {
                return XmlCompareKind.lookup(compareFloats(castAsFloat(), b.castAsFloat()));
            }
            if (bt.isA(UT.DOUBLE)) {
                return XmlCompareKind.lookup(compareDoubles(castAsDouble(), b.castAsDouble()));
            }
            if (bt.isA(UT.FLOAT)) {
                return XmlCompareKind.lookup(compareFloats(castAsFloat(), b.castAsFloat()));
            } 
            if (UT.UNKNOWN == bt) {
                try {
                    XsNumber a2 = parseNumber(b.castAsString());
                    return XmlCompareKind.lookup(compareTo(a2));
                } catch (XmlAtomicValueParseException e) {
                    throw new XmlAtomicValueCastException(e.getSource(), e
                            .getTarget(), e.getCause());
                }
            }
        } else if (ut.isA(UT.DOUBLE)) {
            if (bt.isA(UT.INTEGER)) {
                // A double on the left always compares at double precision, even against a float.
                return XmlCompareKind.lookup(compareDoubles(castAsDouble(), b.castAsDouble()));
            }
            if (bt.isA(UT.DECIMAL)) {
                return XmlCompareKind.lookup(compareDoubles(castAsDouble(), b.castAsDouble()));
            }
            if (bt.isA(UT.DOUBLE)) {
                return XmlCompareKind.lookup(compareDoubles(castAsDouble(), b.castAsDouble()));
            }
            if (bt.isA(UT.FLOAT)) {
                return XmlCompareKind.lookup(compareDoubles(castAsDouble(), b.castAsDouble()));
            } 
            if (UT.UNKNOWN == bt) {
                // a parse failure here is reported as an XmlAtomicValueCastException
                try {
                    XsNumber a2 = parseNumber(b.castAsString());
                    return XmlCompareKind.lookup(compareTo(a2));
                } catch (XmlAtomicValueParseException e) {
                    throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
                }
            }
        } else if (UT.UNKNOWN == ut) {
            try {
                // An untyped left-hand side parses its own text and then repeats the comparison
                // against b.
                return XmlCompareKind.lookup(parseNumber(castAsString()).compareTo(b));
            } catch (XmlAtomicValueParseException e) {
                throw new XmlAtomicValueCastException(e.getSource(), e.getTarget(), e.getCause());
            }
        }
        // Any other pair, such as a number against a non-numeric type, has no ordering.
        return XmlCompareKind.UNDEFINED;
    }

    /* Comparable */
    /**
     * The number must not be NaN.
     * 
     * @see Comparable#compareTo(Object)
     * @throws ClassCastException
     * @throws UnsupportedOperationException if either value is NaN.
     */
    public int compareTo(Object y) throws ClassCastException,
            UnsupportedOperationException {
        // A non-atomic argument fails this cast with ClassCastException. The typed compare is
        // called with a null context.
        XmlAtomicValue value = (XmlAtomicValue) y;
        try {
            XmlCompareKind ans = compareTo(value, null);
            if (ans.isOrdered()) {
                return ans.getOrdering();
            } else {
                // An UNDEFINED result, such as against a non-numeric value, cannot be shown as an
                // int, so it is reported as an unsupported operation.
                throw new UnsupportedOperationException(this + " compareTo " + value);
            }
        } catch (XmlAtomicValueCastException e) {
            // Parse or cast failures during the comparison come out as ClassCastException, which
            // is what Comparable callers expect.
            throw new ClassCastException(e.getMessage());
        }
    }

    private static int compareDoubles(double x, double y)
            throws UnsupportedOperationException {
        // Two NaNs compare as 0, so NaN is consistent with equals. NaN against any ordered number
        // throws.
        if (Double.isNaN(x)) {
            if (Double.isNaN(y)) {
                return 0;
            } else {
                throw new UnsupportedOperationException(
                        "NaN is unordered, compare cannot be used.");
            }
        } else if (Double.isNaN(y)) {
            if (Double.isNaN(x)) {
                return 0;
            } else {
                throw new UnsupportedOperationException(
                        "NaN is unordered, compare cannot be used.");
            }
        } else if (x > y) {
            return 1;
        } else if (x < y) {
            return -1;
        } else {
            return 0;
        }
    }

    private static int compareFloats(float x, float y)
            throws UnsupportedOperationException {
        // Same rules as compareDoubles, at float precision.
        if (Float.isNaN(x)) {
            if (Float.isNaN(y)) {
                return 0;
            } else {
                throw new UnsupportedOperationException(
                        "NaN is unordered, compare cannot be used.");
            }
        } else if (Float.isNaN(y)) {
            if (Float.isNaN(x)) {
                return 0;
            } else {
                throw new UnsupportedOperationException(
                        "NaN is unordered, compare cannot be used.");
            }
        } else if (x > y) {
            return 1;
        } else if (x < y) {
            return -1;
        } else {
            return 0;
        }
    }

    public XsNumber castAsNumber() {
        // A number needs no conversion, so the same instance is returned.
        return this;
    }

    // Common operations

    /**
     * Trim off any whitespace and a leading plus sign, if a digit follows it.
     * 
     * @return the trimmed string
     */
    protected static String trim(String source) {
        // For example, " +12 " becomes "12". "+-1" and "+" are kept as they are, because no digit
        // follows the plus sign.
        String target = source.trim();
        if (target.startsWith("+") && (target.length() > 1)) {
            char next = target.charAt(1);
            if ((next >= '0') && (next <= '9')) {
                return target.substring(1);
            }
        }
        return target;
    }

    /**
     * Remove trailing ".0" (i.e. omit non-essential zeros). Also, return just
     * "0" rather than "-0". Exponent notation is expanded to plain digits.
     */
    protected static String compressNumberString(String source) {
        int limit;
        String aInt;
        String target = new String(source);
        limit = target.length();
        if (limit > 0) {
            // decimal part
            if (limit >= 2 && target.charAt(limit - 2) == '.'
                    && target.charAt(limit - 1) == '0') {
                aInt = target.substring(0, limit - 2);
                if (aInt.equals("-0")) {
                    aInt = "0";
                }
                return aInt;
            }
            // exponent
            int ePos = target.indexOf('E');
            if (ePos < 0) {
                return target;
            }
            // The exponent may carry a leading '+'. Any text after 'E' that is not an integer
            // makes Integer.parseInt throw NumberFormatException.
            int expon = parseExponent(target.substring(ePos + 1));
            String aSign;
            // The sign is removed first, and ePos is shifted to match. The following index math
            // assumes the mantissa is one digit, a '.', and then more digits.
            if (target.charAt(0) == '-') {
                aSign = "-";
                target = target.substring(1);
                ePos--;
            } else {
                aSign = "";
            }
            // dPos is the number of mantissa digits after the point. For "1.25E1", ePos is 4 and
            // dPos is 2.
            int dPos = ePos - 2;
            if (expon >= dPos) {
                // When the exponent covers every fraction digit, zeros are added. For example,
                // "1.5E3" gives "1" + "5" + "00" = "1500".
                aInt = aSign + target.substring(0, 1)
                        + target.substring(2, ePos) + zeros(expon - dPos);
            } else if (expon > 0) {
                // A smaller positive exponent moves the point inside the digits. For example,
                // "1.25E1" gives "12.5".
                aInt = aSign + target.substring(0, 1)
                        + target.substring(2, 2 + expon) + "."
                        + target.substring(2 + expon, ePos);
            } else {
                // A negative exponent adds leading zeros after "0.". For example, "1.5E-2" gives
                // "0." + "0" + "15" = "0.015".
                aInt = aSign + "0." + zeros(-1 - expon)
                        + target.substring(0, 1) + target.substring(2, ePos);
            }
            return aInt;
        }
        return target;
    }

    private static int parseExponent(String source) {
        if (source.startsWith("+")) {
            // The '+' is stripped first, so "+3" parses as 3.
            return Integer.parseInt(source.substring(1));
        } else {
            return Integer.parseInt(source);
        }
    }

    /**
     * return a string of '0'
     */
    protected static String zeros(int count) {
        // A zero or negative count gives an empty string, which lets callers pass a computed
        // difference without checking it.
        if (count < 1) {
            return "";
        }
        char[] c = new char[count];
        for (int i = 0; i < count; i++) {
            c[i] = '0';
        }
        return new String(c);
    }

    // Methods
    public abstract float castAsFloat();
    public abstract double castAsDouble();
    public abstract BigDecimal castAsDecimal() throws XmlAtomicValueCastException;
    
    public abstract int hashCode();

    /**
     * The narrowing casts throw XmlAtomicValueCastException, so each subclass can reject values it
     * cannot represent.
     */
    public abstract BigInteger castAsInteger() throws XmlAtomicValueCastException;

    public abstract long castAsLong() throws XmlAtomicValueCastException;

    public abstract int castAsInt() throws XmlAtomicValueCastException;

    public abstract short castAsShort() throws XmlAtomicValueCastException;

    public abstract byte castAsByte() throws XmlAtomicValueCastException;

    public abstract XsUnsignedLong castAsUnsignedLong() throws XmlAtomicValueCastException;

    public abstract XsUnsignedInt castAsUnsignedInt() throws XmlAtomicValueCastException;

    public abstract XsUnsignedShort castAsUnsignedShort() throws XmlAtomicValueCastException;

    public abstract XsUnsignedByte castAsUnsignedByte() throws XmlAtomicValueCastException;

    /**
     * @return true if this is a generic xs:numeric.
     */
    public abstract boolean isUnknownType();

    public abstract XmlUberType getUberType();

    public abstract String castAsString();

    public abstract ExpandedName getTypeName();
    
    /**
     * @param name
     * @return true if this is the same or a derived type.
     */
    public abstract boolean isEqualOrDerived(ExpandedName name);

    /**
     * @return the XmlNumber representing the floor of this number, or this.
     */
    public abstract XmlNumber floor();

    /**
     * @return the arithmetic sum this + operand.
     */
    public abstract XmlOperandSum sum(XmlOperandSum operand)
            throws XmlAtomicValueCastException;

    /**
     * Divides by a plain int. Subclasses choose the result type; XsPositiveInteger, for example,
     * returns itself when d is 1.
     */
    public abstract XmlOperandSum  divide(int d);

    /**
     * @return true if it is a NaN.
     */
    public abstract boolean isNaN();
    
    /**
     * @return the absolute value of this number.
     */
    public abstract XmlAtomicValue abs();
    
    /**
     * @return 0 if zero, 1 if greater than zero, -1 if less than zero;
     */
    public abstract int signum();

} /* XsNumber */
