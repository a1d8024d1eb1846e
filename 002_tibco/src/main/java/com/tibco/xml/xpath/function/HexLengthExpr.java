/*
 * Evaluates a single argument as hex binary and returns the number of bytes as a double; instances
 * come only from the factory that getConstructor returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

class HexLengthExpr extends FunctionExpr {

    private HexLengthExpr(ExpandedName name, Expr[] arguments) {
        super(name, arguments);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] arguments) {
                return new HexLengthExpr(name, arguments);
            }
        };
    }

    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
        // The arity is checked before any argument is evaluated, so a wrong count fails without
        // evaluating anything.
        if (arguments.length != 1)
            throw new FunctionCallExceptionRequiresOneArg(functionName);

        byte[] buffer = FunctionArgs.evalHexBinary(arguments, 0, focus, context, functionName);
        // The result counts bytes in the returned array, not hex digits, and an empty array yields
        // 0.0.
        return buffer.length;
    }
}
