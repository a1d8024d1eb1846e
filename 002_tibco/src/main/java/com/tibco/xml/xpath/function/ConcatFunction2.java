/*
 * Concatenates the string form of every item in one sequence argument, with no separator, into a
 * single string. The one argument is evaluated once. Each item is then coerced through
 * CoerceToString in sequence order.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.CoerceToString;

/**
 * Concatenates the string values of all items in a single sequence argument.
 * 
 *
 */
class ConcatFunction2 extends StringFunctionExpr {

    private ConcatFunction2(ExpandedName name, Expr[] arguments_) {
        super(name, arguments_);
    }

    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new ConcatFunction2(functionName, arguments);
            }
        };
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        
        // Exactly one argument is accepted. Any other count throws
        // FunctionCallExceptionRequiresOneArg.
        if (arguments.length == 1) {
            
            XmlSequence arg1;
            try {
                arg1 = arguments[0].execute(focus, context);
            } catch (ExprException e) {
            	throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }

            StringBuffer sb = new StringBuffer();

            int arg1Size = arg1.size();
            // An empty sequence skips the loop and yields the empty string.
            for (int i = 0; i < arg1Size; ++i) {

                // Items are joined back to back. For the sequence ("ab", "cd") the result is
                // "abcd".
                String atomString = CoerceToString.evaluate(arg1.getItem(i), context);
                sb.append(atomString);
            }
            return sb.toString();
        }
            throw new FunctionCallExceptionRequiresOneArg(functionName);
    }
}
