/*
 * Static helpers that evaluate one argument expression of a function call and return it in the
 * form the caller asks for: a sequence, string, double, boolean, typed value, effective boolean,
 * int, or base64 or hex bytes. Every helper reads m_args[index] directly, so the caller must have
 * checked the argument count first. Every helper turns an ExprException from the argument into a
 * DynamicArgumentError that carries the zero-based index and the function name. The double,
 * boolean and int helpers also catch NullPointerException, and each handles it in its own way.
 * Function classes such as AvgFunction and BaseUriFunction use these helpers instead of evaluating
 * m_args themselves, so a failure reports which argument caused it.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;

/**
 * Utility class that evaluates function arguments and wraps their errors.
 */
final class ArgExec
{
    /**
     * Evaluates the argument as a full sequence without converting it. For example, index 0 of a
     * one-argument call evaluates its only argument, and a failure there is reported as argument
     * 0.
     */
    public static XmlSequence execute(Expr[] m_args,
                                      int index,
                                      ExprFocus focus,
                                      ExprContext context,
                                      ExpandedName functionName) throws ExprException {
        try {
            return m_args[index].execute(focus, context);
        }
        catch (ExprException e) {
            // The original exception stays attached as the cause, so the underlying message is
            // kept inside the argument-specific error.
            throw new DynamicArgumentError(index, functionName, e);
        }
    }

    public static String stringValue(Expr[] m_args,
                                     int index,
                                     ExprFocus focus,
                                     ExprContext context,
                                     ExpandedName functionName) throws ExprException {
        try {
            return m_args[index].stringValue(focus, context);
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(index, functionName, e);
        }
    }

    /**
     * Unlike the other helpers, a NullPointerException during numeric conversion does not become
     * an argument error here.
     */
    public static double doubleValue(Expr[] m_args,
                                     int index,
                                     ExprFocus focus,
                                     ExprContext context,
                                     ExpandedName functionName) throws ExprException {
        try {
            return m_args[index].doubleValue(focus, context);
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(index, functionName, e);
        }
        catch (NullPointerException e) {
            // In legacy mode a NullPointerException becomes NaN, so legacy callers get an ordinary
            // numeric result. In any other mode the exception is rethrown as it is, without
            // wrapping.
            if (context.isLegacyMode()) {
                return Double.NaN;
            }
            else {
                throw e;
            }
        }
    }

    public static boolean booleanValue(Expr[] m_args,
                                       int index,
                                       ExprFocus focus,
                                       ExprContext context,
                                       ExpandedName functionName) throws ExprException {
        try {
            return m_args[index].booleanValue(focus, context);
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(index, functionName, e);
        }
        catch (NullPointerException e) {
            // A NullPointerException becomes an IllegalArgumentError that names the function but
            // not the argument index.
            throw new IllegalArgumentError(functionName, e);
        }
    }
    
    /**
     * Returns the atomized value, whose atoms callers read one by one through size() and
     * getAtom(i), as CodepointsToStringFunction does.
     */
    public static XmlTypedValue typedValue(Expr[] m_args,
                                           int index,
                                           ExprFocus focus,
                                           ExprContext context,
                                           ExpandedName functionName) throws ExprException {
        try {
            return m_args[index].typedValue(focus, context);
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(index, functionName, e);
        }
    }
        
    /**
     * Calls the argument's effectiveBooleanValue method, which is separate from booleanValue
     * above; BooleanFunction uses this helper for both of its boolean entry points.
     */
    public static boolean effectiveBooleanValue(Expr[] m_args,
                                                int index,
                                                ExprFocus focus,
                                                ExprContext context,
                                                ExpandedName functionName) throws ExprException {
        try {
            return m_args[index].effectiveBooleanValue(focus, context);
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(index, functionName, e);
        }
    }
    
    public static int intValue(Expr[] m_args,
                               int index,
                               ExprFocus focus,
                               ExprContext context,
                               ExpandedName functionName) throws ExprException {
        try {
            return m_args[index].intValue(focus, context);
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(index, functionName, e);
        }
        catch (NullPointerException e) {
            // The same NullPointerException handling as booleanValue applies: the function is
            // named but the index is not.
            throw new IllegalArgumentError(functionName, e);
        }
    }
    
    /**
     * Returns the bytes from the argument's base64Binary conversion; ExprExceptions are wrapped
     * with the index as in the other helpers.
     */
    public static byte [] base64BinaryValue(Expr[] m_args,
                                            int index,
                                            ExprFocus focus,
                                            ExprContext context,
                                            ExpandedName functionName) throws ExprException {
        try {
            return m_args[index].base64BinaryValue(focus, context);
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(index, functionName, e);
        }
    }
    
    public static byte [] hexBinaryValue(Expr[] m_args,
                                         int index,
                                         ExprFocus focus,
                                         ExprContext context,
                                         ExpandedName functionName) throws ExprException {
        try {
            return m_args[index].hexBinaryValue(focus, context);
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(index, functionName, e);
        }
    }
}
