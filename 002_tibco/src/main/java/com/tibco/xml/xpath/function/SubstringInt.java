package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;

/**
 * fn:substring makes use of Integer signatures:
 * 
 * xs:string?   fn:substring(xs:string?, xs:integer)
 * xs:string?   fn:substring(xs:string?, xs:integer, xs:integer)
 */
class SubstringInt extends StringFunctionExpr {

    private SubstringInt(ExpandedName fn, Expr[] arguments) {
        super(fn, arguments);
    }
    
    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName fn, Expr[] arguments) {
                return new SubstringInt(fn, arguments);
            }
        };
    }

    /**
     * Positions are read with intValue, so no rounding or NaN handling happens here.
     */
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
            String string;
            try {
                string = arguments[0].stringValue(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            int start;
            try {
                start = arguments[1].intValue(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
            return substringFrom(string, start);
        }
        else if (arguments.length == 3) {
            String string;
            try {
                string = arguments[0].stringValue(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            int start;
            try {
                start = arguments[1].intValue(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
            int length;
            try {
                length = arguments[2].intValue(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(2, functionName, e);
            }
            return substringRange(string, start, length);
        }
        // Any other number of arguments is rejected.
        throw new FunctionCallException(functionName.getLocalName()+"() requires two or three arguments.");
    }

    /**
     * Returns the characters from the starting position till the end of the string
     * @param string the string to substring
     * @param start the specified start position
     */
    public static String substringFrom(String string, int start) {
        // start is 1-based and not clamped. It must be between 1 and length + 1, otherwise
        // String.substring throws StringIndexOutOfBoundsException. "abc" with 2 gives "bc", and
        // with 4 gives "".
        return string.substring(start - 1);
    }

    /**
     * Returns the characters from the starting position to the end of the specified length 
     * of the string
     * 
     * @param string the string to substring
     * @param start the start position. Must not be less than 1
     * @param length specified length. start + length - 1 must not exceed the length of the string
     */
    public static String substringRange(String string, int start, int length) throws ExprException {
        final int len = string.length();
        // An empty string returns "" before start and length are checked, so any positions are
        // accepted for it.
        if (len == 0) {
            return "";
        }
        if (start < 1) {
            throw new FunctionCallException("start < 1");
        }
        // end is the 1-based last position and also the exclusive 0-based bound. "hello" with
        // start 2 and length 3 gives end 4 and "ell". A length of 0 gives "". A negative length
        // makes end smaller than start - 1, which substring does not accept.
        int end = start + length -1;
        if (end > len) {
            throw new FunctionCallException("start + length - 1 > string-length(value)");
        }
        return string.substring(start - 1, end);
    }

}
