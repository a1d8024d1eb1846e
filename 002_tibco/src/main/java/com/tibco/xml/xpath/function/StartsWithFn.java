/*
 * Tests whether one string begins with another. The two-argument form evaluates the string value
 * of each argument expression and compares them with Java's String.startsWith, so the comparison
 * is case-sensitive and character by character. For ("abcdef", "abc") it returns true, and for
 * ("abc", "") it also returns true, because every string starts with the empty string.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;

/**
 * Implements fn:starts-with
 * 
 */
class StartsWithFn extends FunctionCallBase {

    private StartsWithFn(ExpandedName fname, Expr[] arguments) {
        super(fname, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new StartsWithFn(functionName, arguments);
            }
        };
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 2) {
            String arg1;
            try {
                // Each argument is evaluated directly through stringValue, so no intermediate
                // sequence is built.
                arg1 = arguments[0].stringValue(focus, context);
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, ex);
            }
            String arg2;
            try {
                arg2 = arguments[1].stringValue(focus, context);
            } catch (ExprException ex) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, ex);
            }
            // XsBoolean.create wraps the Java boolean as the single-item result.
            return XsBoolean.create(arg1.startsWith(arg2));
        } else if (arguments.length == 3) {
            // TODO use collation
            throw new UnsupportedOperationException(functionName.getLocalName()
                    + "(operand1, operand2, collationLiteral)");
        }
        // Reached for zero, one, or four or more arguments.
        throw new FunctionCallException(functionName.getLocalName() + "() requires two or three arguments.");
    }
}
