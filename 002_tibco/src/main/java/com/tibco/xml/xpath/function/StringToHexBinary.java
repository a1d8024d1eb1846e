/*
 * Encodes a string into bytes with a named character set and returns them as an xs:hexBinary
 * value. One argument uses UTF-8, a second argument gives the charset name, and any other count
 * raises FunctionCallExceptionRequiresOneOrTwoArgs.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsHexBinary;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneOrTwoArgs;

import java.io.UnsupportedEncodingException;

class StringToHexBinary extends FunctionCallBase {
	
	private StringToHexBinary(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new StringToHexBinary(functionName, arguments);
            }
        };
    }
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		String input, encoding;
		// Branch according to the number of arguments.
		if (arguments.length == 1) {
			input = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
			// UTF-8 is the default encoding
			encoding = "UTF-8";
		} else if (arguments.length == 2) {
			input = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
			// The charset name is used exactly as evaluated, with no trimming.
			encoding = FunctionArgs.evalString(arguments, 1, focus, context, functionName);
		} else throw new FunctionCallExceptionRequiresOneOrTwoArgs(functionName);
		
		// We have to convert the input string using the encoding.
		try {
			// The byte count depends on the charset: "é" is two bytes in UTF-8 but one in
			// ISO-8859-1, and an empty input gives zero bytes.
			byte[] encodedInput = input.getBytes(encoding);
			return new XsHexBinary(encodedInput);
		} catch (UnsupportedEncodingException e) {
			// String.getBytes throws UnsupportedEncodingException for a charset name the JVM does
			// not support; it is rethrown with that name in the message.
			throw new FunctionCallException("Unsupported encoding: "+encoding, e); 
		}
	}
}
