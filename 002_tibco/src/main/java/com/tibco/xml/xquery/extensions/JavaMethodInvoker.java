/*
 * Bridges an extension function call to a static Java method through reflection. invoke first
 * converts every argument expression by the matching parameter type in argumentValue, then calls
 * the method with no receiver. Finally it maps the returned object back to a sequence. Failures
 * inside the method come back as ExprException, and a missing method is reported as
 * IllegalArgumentException.
 */
package com.tibco.xml.xquery.extensions;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * *** not API *** Calls a static Java method for an extension function. Each argument is
 * evaluated in the form the method's parameter asks for (string, number, boolean or sequence);
 * the result is turned back into a sequence.
 */
final class JavaMethodInvoker {

    private JavaMethodInvoker() {
    }

    /**
     * A missing method or unusable arguments raise IllegalArgumentException, which the callers
     * report with the method and class names. Exceptions thrown by the method become ExprException.
     */
    public static XmlSequence invoke(ExprFocus focus, ExprContext context, Method m, Expr[] args) throws ExprException {
        if (m == null) {
            // The message carries only the argument count, for example "no public static method
            // with 2 arguments".
            throw new IllegalArgumentException("no public static method with " + args.length + " arguments");
        }
        Class[] types = m.getParameterTypes();
        Object[] values = new Object[args.length];
        // args is read by position against the method's parameter list, so it must have as many
        // entries as m has parameters. All arguments are evaluated before the call, so an error in
        // any of them means the method never runs.
        for (int i = 0; i < args.length; i++) {
            values[i] = argumentValue(types[i], args[i], focus, context);
        }
        Object result;
        try {
            // The receiver is null because Method.invoke ignores it for static methods.
            result = m.invoke(null, values);
        } catch (IllegalAccessException e) {
            throw new ExprException(m.getName(), e);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getTargetException();
            // An ExprException thrown by the method is rethrown as is, so its own message reaches
            // the caller without a wrapper.
            if (cause instanceof ExprException) {
                throw (ExprException) cause;
            }
            // Any other exception is wrapped with the method name and the exception's text, for
            // example "parse: java.lang.NumberFormatException".
            throw new ExprException(m.getName() + ": " + cause, e);
        }
        // null gives the empty sequence, an XmlSequence is passed through, an Object[] gives one
        // item per element, and any other object gives a single item.
        if (result == null) {
            return ItemSequence.EMPTY;
        } else if (result instanceof XmlSequence) {
            return (XmlSequence) result;
        } else if (result instanceof Object[]) {
            return XmlSequenceSupport.getSequenceFromObjectArray((Object[]) result);
        } else {
            return XmlSequenceSupport.getItemFromObject(result);
        }
    }

    private static Object argumentValue(Class type, Expr arg, ExprFocus focus, ExprContext context) throws ExprException {
        // Primitive and boxed forms of boolean, int and double are matched alike. Every other
        // parameter type, long and Object included, gets the result of execute, which is the
        // evaluated argument rather than a converted value.
        if (type == String.class) {
            return arg.stringValue(focus, context);
        } else if (type == Boolean.TYPE || type == Boolean.class) {
            return Boolean.valueOf(arg.booleanValue(focus, context));
        } else if (type == Integer.TYPE || type == Integer.class) {
            return Integer.valueOf(arg.intValue(focus, context));
        } else if (type == Double.TYPE || type == Double.class) {
            return Double.valueOf(arg.doubleValue(focus, context));
        } else {
            return arg.execute(focus, context);
        }
    }
}
