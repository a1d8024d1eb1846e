/*
 * Implements substring with lenient positions. stringValue evaluates the string and the numeric
 * start, plus an optional length, as doubles. It returns "" early on NaN, then hands off to one of
 * two helpers. Each helper rounds to the nearest int and turns the one-based XPath position into a
 * zero-based Java index, clamping to the string's bounds instead of failing.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

class SubstringFunction
        extends AbstractStringTypeFunction {
    /**
     * @return an expression constructor.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new SubstringFunction(name, args);
            }
        };
    }

    /**
     * Constructor
     */
    private SubstringFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    public String stringValue(ExprFocus focus, ExprContext context)
            throws ExprException {
        if (m_args.length == 2) {
            String in;
            try {
                in = m_args[0].stringValue(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }
            double start;
            try {
                start = m_args[1].doubleValue(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(1, m_name, e);
            }
            // This check is required because Math.round(NaN) is 0. Without it, a NaN start would
            // become index -1, be clamped to 0, and return the whole string.
            if (Double.isNaN(start)) return "";
            return substringFromStart(in, start);

        } else if (m_args.length == 3) {
            String in;
            try {
                in = m_args[0].stringValue(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(0, m_name, e);
            }
            double start;
            try {
                start = m_args[1].doubleValue(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(1, m_name, e);
            }
            // A NaN start returns before the third argument is evaluated, so the length expression
            // never runs in that case.
            if (Double.isNaN(start)) return "";
            double length;
            try {
                length = m_args[2].doubleValue(focus, context);
            } catch (ExprException e) {
                throw new DynamicArgumentError(2, m_name, e);
            }
            if (Double.isNaN(length)) return "";
            return substringWithLength(in, start, length);
        }
        throw new FunctionCallException(
                m_name.getLocalName() + "() requires two or three arguments.");
    }

    // start=infinity => return ""
    // length=-infinity => return ""
    // length=infinity => same as substringFromStart
    /**
     * Start with start and length.
     * @return The substring.
     */
    private static String substringWithLength(String value, double origStart,
            double origLength) {
        // The infinities are settled before rounding, because casting the rounded value of an
        // infinity to int does not keep its magnitude.
        if (Double.NEGATIVE_INFINITY == origStart) return "";
        if (Double.POSITIVE_INFINITY == origStart) return "";
        if (Double.NEGATIVE_INFINITY == origLength) return "";
        if (Double.POSITIVE_INFINITY == origLength) {
            return substringFromStart(value, origStart);
        }
        // start becomes a zero-based index, and length is reused as the exclusive end index rather
        // than a count. Example: "abcdef" with start 2.4 and length 2.6 gives start 1 and end 4,
        // returning "bcd". A length of zero or less makes the end equal to the start, which yields
        // "".
        int start = (int) Math.round(origStart) - 1;
        int length = (origLength > 0) ? ((int) Math.round(origLength) + start)
                : start;
        // Only the start is clamped to zero. The end keeps the value derived from the unclamped
        // start. Example: start 0 and length 3 give start -1 and end 2, so the result is "ab". If
        // the end is negative, it is raised to 0 and the result is "".
        if (start < 0) {
            start = 0;
            if (length < start) length = start;
        }
        int valLen = value.length();
        // Together, these two bounds keep both indices within the string for substring.
        if (start >= valLen) return "";
        if (length > valLen) length = valLen;

        // On an out-of-range index, the original double inputs and the value are printed to
        // standard output, and the exception is rethrown unchanged.
        try {
            return value.substring(start, length);
        } catch (StringIndexOutOfBoundsException e) {
            System.out.println("value=" + value);
            System.out.println("start=" + origStart);
            System.out.println("length=" + origLength);
            throw e;
        }
    }

    /**
     * @return The substring.
     */
    private static String substringFromStart(String value, double origStart) {
        // Negative infinity keeps the whole string, and positive infinity yields "". Otherwise
        // Math.round rounds halves up. Example: "abcdef" with start 3.5 rounds to 4, becomes index
        // 3, and returns "def".
        if (Double.NEGATIVE_INFINITY == origStart) return value;
        if (Double.POSITIVE_INFINITY == origStart) return "";
        int start = (int) Math.round(origStart) - 1;
        if (start < 0) start = 0;
        if (start >= value.length()) return "";
        return value.substring(start);
    }
}
