/*
 * Encodes the input in the same way as the hexBinary function but returns the hex digits as a
 * plain string. The input is turned into bytes with UTF-8, or with the charset named by the second
 * argument, and XsHexBinary.toString renders those bytes. Any other argument count raises
 * FunctionCallExceptionRequiresOneOrTwoArgs.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneOrTwoArgs;

import java.io.UnsupportedEncodingException;

class StringToHexText extends StringFunctionExpr {
	private StringToHexText(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new StringToHexText(functionName, arguments);
            }
        };
    }
	
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		String input, encoding;
		// Branch according to the number of arguments.
		if (arguments.length == 1) {
			input = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
			// UTF-8 is the default encoding
			encoding = "UTF-8";
		} else if (arguments.length == 2) {
			input = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
			encoding = FunctionArgs.evalString(arguments, 1, focus, context, functionName);
		} else throw new FunctionCallExceptionRequiresOneOrTwoArgs(functionName);
		
		try {
			// For "AB" in UTF-8 the bytes are 0x41 and 0x42, and each byte takes two hex digits,
			// so the text is four characters long.
			byte[] encodedInput = input.getBytes(encoding);
			return XsHexBinary.toString(encodedInput);
		} catch (UnsupportedEncodingException e) {
			// An unsupported charset name becomes a FunctionCallException that names it.
			throw new FunctionCallException("Unsupported encoding: "+encoding, e); 
		}
	}
}
