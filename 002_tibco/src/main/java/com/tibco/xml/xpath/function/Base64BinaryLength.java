/*
 * Implements a one-argument XPath function that evaluates its argument as base64Binary bytes and
 * returns how many bytes it holds, as a double through the numeric FunctionExpr base. Instances
 * come only from the constructor factory, because the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Returns the number of bytes in the base64Binary argument.
 */
class Base64BinaryLength extends FunctionExpr {
	
    
    private Base64BinaryLength(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }


    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new Base64BinaryLength(functionName, arguments);
            }
        };
    }
    
    /**
     * Any argument count other than one falls through to the requires-one-argument error. An
     * evaluation error in the argument is rewrapped with index 0 and the function name. For
     * example, the bytes {1, 2, 3} give 3.0.
     */
    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 1) {
        	byte[] argument;
        	try {
                argument = arguments[0].base64BinaryValue(focus, context);
            }
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            return argument.length;
        }
        throw new FunctionCallExceptionRequiresOneArg(functionName);
    }
	
    
}
