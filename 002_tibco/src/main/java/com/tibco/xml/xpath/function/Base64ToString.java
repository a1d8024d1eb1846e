/*
 * Implements an XPath function that decodes base64Binary bytes into a string, using a Java charset
 * name. With one argument the charset is UTF-8; with two, the second argument's string value names
 * it. The result comes from stringValue through the StringFunctionExpr base. Instances come from
 * the factory, because the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

import java.io.UnsupportedEncodingException;

/**
 * Decodes the base64Binary argument to a string, using the optional encoding
 * argument or UTF-8 by default.
 */
class Base64ToString extends StringFunctionExpr {
	
    private Base64ToString(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }


    public static FunctionCallExprConstructor createConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new Base64ToString(functionName, arguments);
            }
        };
    }
    
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
    	byte[] argument;
    	String encoding;
		if (arguments.length == 1) {
    		try {
                argument = arguments[0].base64BinaryValue(focus, context);
    		}
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
            encoding = "UTF-8";
    	}
		else if (arguments.length == 2) {
	    	try {
                argument = arguments[0].base64BinaryValue(focus, context);
    		}
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
            }
    		try {
                encoding = arguments[1].stringValue(focus, context);
    		}
            catch (ExprException e) {
                throw new FunctionCallExceptionDynamicErrorInArgument(1, functionName, e);
            }
    	}
		else {
			throw new FunctionCallExceptionRequiresOneArg(functionName);
		}
    	// An encoding name the JVM does not know raises UnsupportedEncodingException, which is
    	// turned into an ExprException naming that encoding.
    	try {
			return new String(argument, encoding);
		}
		catch (UnsupportedEncodingException e) {
			throw new ExprException("Unsupported encoding: " + encoding, e);
		}
    }
		
    
}
