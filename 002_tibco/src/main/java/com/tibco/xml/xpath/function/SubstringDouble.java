package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;

/**
 * fn:substring makes use of Double signatures:
 * 
 *         xs:string   fn:substring(xs:string, xs:double)
 *         xs:string   fn:substring(xs:string, xs:double, xs:double)
 */
class SubstringDouble extends StringFunctionExpr {

    private SubstringDouble(ExpandedName fn, Expr[] arguments) {
        super(fn, arguments);
    }
    
    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] arguments) {
                return new SubstringDouble(fn, arguments);
            }
        };
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
            String value; {
                try {
                    value = arguments[0].stringValue(focus, context);
                }
                catch (ExprException e) {
                    throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
                }
            }
            double start; {
                try {
                    start = arguments[1].doubleValue(focus, context);
                }
                catch (ExprException e) {
                    throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
                }
             }
            // NaN must be caught here. Math.round(NaN) is 0, so substringFrom would clamp it to
            // the start and return the whole string.
            if (Double.isNaN(start)) {
                return "";
            }
            return substringFrom(value, start);
        }
        else if (arguments.length == 3) {
            String value; {
                try {
                    value = arguments[0].stringValue(focus, context);
                }
                catch (ExprException e) {
                    throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
                }
            }
            double start; {
                try {
                    start = arguments[1].doubleValue(focus, context);
                }
                catch (ExprException e) {
                    throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
                }
             }
            // A NaN start returns before the length argument is evaluated, so errors in that
            // argument are not raised.
            if (Double.isNaN(start)) {
                return "";
            }
            double length; {
                try {
                    length = arguments[2].doubleValue(focus, context);
                }
                catch (ExprException e) {
                    throw new FunctionCallExceptionDynamicErrorInArgument(2, functionName, e);
                }
             }
            // A NaN length gives "" for the same reason as a NaN start.
            if (Double.isNaN(length)) {
                return "";
            }
            return substringRange(value, start, length);
        }
        else {
            // Any other number of arguments is rejected.
            throw new FunctionCallException(functionName.getLocalName()+"() requires two or three arguments.");
        }
    }

    /**
     * Returns the substring starting at the specified position to the end of the string
     * @param start the specified start position
     * @param value the string to substring    
     */
    private static String substringFrom(String value, double start) {
        // Infinities are handled before rounding, because Math.round cannot map them to a usable
        // position.
        if (Double.NEGATIVE_INFINITY == start) {
            return value;
        }
        else if (Double.POSITIVE_INFINITY == start) {
            return "";
        }
        else {
            // round to the nearest position
            int start1 = (int)Math.round(start) - 1;
            // Math.round rounds halves up: a start of 1.5 becomes index 1 and 0.5 becomes index 0.
            // Anything below 1 is clamped to the first character.
            if (start1 < 0) {
                start1 = 0;
            }
            // A start past the end gives "" rather than letting String.substring throw.
            if (start1 >= value.length()) {
                return "";
            }
            return value.substring(start1);
        }
    }

    /**
     * Returns the substring of the given length starting at the specified position.
     * @param value the string to substring
     * @param start the specified start position
     * @param length the number of characters to take
     */
    private static String substringRange(String value, double start, double length) {
        if (Double.NEGATIVE_INFINITY == start) {
            // any end point defined by length will be negative
            return "";
        }
        else if (Double.POSITIVE_INFINITY == start) {
            // any positive length will be positive infinity
            return "";
        }
        
        if (Double.NEGATIVE_INFINITY == length) {
            // any start point will have a negative end point
            return "";
        }
        else if (Double.POSITIVE_INFINITY == length) {
            // An infinite length takes everything to the end, using the same rounding and clamping
            // as the two-argument form.
            return substringFrom(value, start);
        }

        // Use rounded values
        int start1 = (int)Math.round(start) - 1;
        // end is an exclusive 0-based index. Start 1.5 and length 2.6 give start1 1 and end 4,
        // which is positions 2 to 4. A length of 0 or less leaves end equal to start1, so the
        // result is "".
        int end = start1;
        if (length > 0) {
            end += (int)Math.round(length);
        }
        
        // The length counts from the unclamped start. Start -1 and length 3 give start1 -2 and end
        // 1, so only the first character is taken. If end is still negative it is raised to 0 and
        // the result is "".
        if (start1 < 0) {
            start1 = 0;
            if (end < start1) {
                end = start1;
            }
        }
        int strlen = value.length();
        // Both bounds are clamped to the string, so substring gets 0 <= start1 < strlen. end is
        // never below start1.
        if (start1 >= strlen) {
            return "";
        }
        if (end > strlen) {
            end = strlen;
        }
        try {
            return value.substring(start1, end);
        }
        catch (StringIndexOutOfBoundsException e) {
            // debug
            System.out.println("value=" + value);
            System.out.println("start=" + start);
            System.out.println("length=" + length);
            throw e;
        }
    }
}
