/*
 * Returns the part of the first argument before the last occurrence of the second, or an empty
 * string when the separator does not occur; exactly two arguments are required.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

class SubstringBefore2 extends StringFunctionExpr {

	private SubstringBefore2(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new SubstringBefore2(functionName, arguments);
            }
        };
    }
		
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (arguments.length != 2)
            throw new FunctionCallExceptionRequiresTwoArgs(functionName);
        
        String input = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
        String separator = FunctionArgs.evalString(arguments, 1, focus, context, functionName);
        
		// "a/b/c" with "/" gives index 3 and the result "a/b". An empty separator matches at the
		// input length, so the whole input is returned.
		int index = input.lastIndexOf(separator);
		if (index < 0)
			return "";
		else
			return input.substring(0, index);		
	}
}
