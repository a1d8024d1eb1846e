/*
 * Returns the part of the first argument after the last occurrence of the second, or an empty
 * string when the separator does not occur; exactly two arguments are required.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

class SubstringAfter2 extends StringFunctionExpr {

	private SubstringAfter2(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new SubstringAfter2(functionName, arguments);
            }
        };
    }
		
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (arguments.length != 2)
            throw new FunctionCallExceptionRequiresTwoArgs(functionName);
        
        String input = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
        String separator = FunctionArgs.evalString(arguments, 1, focus, context, functionName);
        
		// lastIndexOf picks the final match, so "a/b/c" with "/" gives index 3 and the result "c".
		// With an empty separator the index is the input length, so the result is empty.
		int index = input.lastIndexOf(separator);
		if (index < 0)
			return "";
		else
			return input.substring(index + separator.length());		
	}
}
