/*
 * Takes one argument evaluated as hex binary and returns the same bytes re-encoded as base64 text
 * by XsBase64Binary.toString; instances come only from the factory that getConstructor returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsBase64Binary;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

class HexToBase64Expr extends StringFunctionExpr {

    private HexToBase64Expr(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new HexToBase64Expr(name, args);
            }
        };
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Any count other than one argument fails here, before anything is evaluated.
        if (arguments.length != 1)
            throw new FunctionCallExceptionRequiresOneArg(functionName);

        byte[] bytes = FunctionArgs.evalHexBinary(arguments, 0, focus, context, functionName);
        // The bytes are unchanged; only their textual encoding differs from the input.
        return XsBase64Binary.toString(bytes);
    }
    
}
