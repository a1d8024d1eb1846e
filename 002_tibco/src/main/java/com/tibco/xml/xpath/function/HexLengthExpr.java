package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Numeric function that gives the number of bytes in its single binary argument.
 */
class HexLengthExpr extends FunctionExpr {

    private HexLengthExpr(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new HexLengthExpr(name, args);
            }
        };
    }

    /**
     * Exactly one argument is required, and any other count throws before evaluation. The result
     * is a byte count, so an empty value gives 0.
     */
    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (args.length != 1)
            throw new FunctionCallExceptionRequiresOneArg(functionName);

        byte[] buffer = FunctionArgs.evalHexBinary(args, 0, focus, context, functionName);
        return buffer.length;
    }
}
