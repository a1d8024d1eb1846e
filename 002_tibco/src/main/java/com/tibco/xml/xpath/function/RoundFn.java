/*
 * Implements a one-argument rounding function as a numeric expression. doubleValue evaluates the
 * argument as a double and passes it to the shared XPath 1.0 rounding routine. Callers that need
 * the number use doubleValue, since only that method is overridden.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * implements round() function
 */

class RoundFn extends FunctionExpr {

    private RoundFn(ExpandedName fname, Expr[] arguments) {
        super(fname, arguments);
    }

    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new RoundFn(functionName, arguments);
            }
        };
    }

    @Override
    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 1) {
            // Conversion of the argument to a double, and reporting of its errors, are left to
            // FunctionArgs.evalDouble.
            return XPath10.round(FunctionArgs.evalDouble(arguments, 0, focus, context, functionName));
        }
        // Any argument count other than one is rejected.
        throw new FunctionCallExceptionRequiresOneArg(functionName);
    }
}
