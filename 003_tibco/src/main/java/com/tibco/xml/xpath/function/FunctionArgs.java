/*
 * Evaluates one argument of a function call through a chosen Expr accessor (sequence, string,
 * double, boolean, typed value, effective boolean, int or binary). Any ExprException is rewrapped
 * as FunctionCallExceptionDynamicErrorInArgument carrying the argument index and the function
 * name. Callers pass the whole argument array and an index that must be below exprs.length, so the
 * function classes check the argument count first. Three helpers also catch NullPointerException
 * from the accessor and map it in their own way; the rest let it propagate.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;

/**
 * Class that evaluates expressions, reporting dynamic errors that occur with the arguments to the
 * function.
 * 
 *
 */
final class FunctionArgs {
    
    /**
     * Returns the raw result of execute without atomizing it; AvgFn atomizes the result
     * afterwards.
     */
    public static XmlSequence evalSequence(Expr[] exprs, int arg,
            ExprFocus focus, ExprContext context, ExpandedName fn) throws ExprException {
        try {
            return exprs[arg].execute(focus, context);
        } catch (ExprException e) {
            throw new FunctionCallExceptionDynamicErrorInArgument(arg, fn, e);
        }
    }

    public static String evalString(Expr[] exprs, int arg,
            ExprFocus focus, ExprContext context, ExpandedName fn) throws ExprException {
        try {
            return exprs[arg].stringValue(focus, context);
        } catch (ExprException e) {
            throw new FunctionCallExceptionDynamicErrorInArgument(arg, fn, e);
        }
    }

    /**
     * A NullPointerException from the accessor becomes NaN in legacy mode, so the double ceiling
     * returns NaN instead of failing; outside legacy mode the exception is rethrown unchanged.
     */
    public static double evalDouble(Expr[] exprs, int arg,
            ExprFocus focus, ExprContext context, ExpandedName fn) throws ExprException {
        try {
            return exprs[arg].doubleValue(focus, context);
        } catch (ExprException e) {
            throw new FunctionCallExceptionDynamicErrorInArgument(arg, fn, e);
        } catch (NullPointerException e) {
            if (context.isLegacyMode()) {
                return Double.NaN;
            }
            else {
                throw e;
            }
        }
    }

    /**
     * Unlike evalDouble, this helper turns a NullPointerException into an illegal-argument error
     * in every mode.
     */
    public static boolean evalBoolean(Expr[] exprs, int arg,
            ExprFocus focus, ExprContext context, ExpandedName fn) throws ExprException {
        try {
            return exprs[arg].booleanValue(focus, context);
        } catch (ExprException e) {
            throw new FunctionCallExceptionDynamicErrorInArgument(arg, fn, e);
        } catch (NullPointerException e) {
            throw new FunctionCallExceptionIllegalArgument(fn, e);
        }
    }

    /**
     * The timezone adjusters use this helper and then read only atom 0 of its result.
     */
    public static XmlTypedValue evalTypedValue(Expr[] exprs, int arg,
            ExprFocus focus, ExprContext context, ExpandedName fn) throws ExprException {
        try {
            return exprs[arg].typedValue(focus, context);
        } catch (ExprException e) {
            throw new FunctionCallExceptionDynamicErrorInArgument(arg, fn, e);
        }
    }

    /**
     * Delegates to effectiveBooleanValue, which BooleanFn2 uses for both of its boolean accessors.
     */
    public static boolean evalEffectiveBoolean(Expr[] exprs, int arg,
            ExprFocus focus, ExprContext context, ExpandedName fn) throws ExprException {
        try {
            return exprs[arg].effectiveBooleanValue(focus, context);
        } catch (ExprException e) {
            throw new FunctionCallExceptionDynamicErrorInArgument(arg, fn, e);
        }
    }

    /**
     * A NullPointerException is mapped to an illegal-argument error, the same way evalBoolean maps
     * it.
     */
    public static int evalInt(Expr[] exprs, int arg, ExprFocus focus, ExprContext context, ExpandedName fn) throws ExprException {
        try {
            return exprs[arg].intValue(focus, context);
        } catch (ExprException e) {
            throw new FunctionCallExceptionDynamicErrorInArgument(arg, fn, e);
        } catch (NullPointerException e) {
            throw new FunctionCallExceptionIllegalArgument(fn, e);
        }
    }
    
    /**
     * The binary helpers return the accessor's byte array as is and, like evalString, let a
     * NullPointerException propagate.
     */
    public static byte[] evalBase64Binary(Expr[] exprs, int arg, ExprFocus focus, ExprContext context, ExpandedName fn) throws ExprException {
        try {
            return exprs[arg].base64BinaryValue(focus, context);
        } catch (ExprException e) {
            throw new FunctionCallExceptionDynamicErrorInArgument(arg, fn, e);
        }
    }

    public static byte[] evalHexBinary(Expr[] exprs, int arg, ExprFocus focus, ExprContext context, ExpandedName fn) throws ExprException {
        try {
            return exprs[arg].hexBinaryValue(focus, context);
        } catch (ExprException e) {
            throw new FunctionCallExceptionDynamicErrorInArgument(arg, fn, e);
        }
    }
}
