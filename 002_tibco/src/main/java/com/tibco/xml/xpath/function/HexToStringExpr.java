/*
 * Turns the bytes of a hex binary argument into a String with a named character encoding, UTF-8
 * unless a second argument names another. The factory that getConstructor returns is the only way
 * to create instances.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneOrTwoArgs;

import java.io.UnsupportedEncodingException;

class HexToStringExpr extends StringFunctionExpr {

    private HexToStringExpr(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new HexToStringExpr(name, args);
            }
        };
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        byte[] bytes;
        // The default used by the one-argument form; the two-argument form overwrites it.
        String encoding = "UTF-8";
        if (arguments.length == 1) {
            bytes = FunctionArgs.evalHexBinary(arguments, 0, focus, context, functionName);
        } else if (arguments.length == 2) {
            bytes = FunctionArgs.evalHexBinary(arguments, 0, focus, context, functionName);
            // The hex argument is evaluated before the encoding name, so its errors surface first.
            encoding = FunctionArgs.evalString(arguments, 1, focus, context, functionName);
        } else
            throw new FunctionCallExceptionRequiresOneOrTwoArgs(functionName);
        
        try {
            return new String(bytes, encoding);
        } catch (UnsupportedEncodingException e) {
            // An encoding name the platform does not know becomes an ExprException carrying the
            // name and the original cause.
            throw new ExprException("Unsupported encoding: "+encoding, e);
        }
    }
    
}
