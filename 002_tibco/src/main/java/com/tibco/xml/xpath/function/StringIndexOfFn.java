package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Returns the 1-based position of the first occurrence of the second string in the first, or -1.
 */
class StringIndexOfFn extends FunctionExpr {
	
	/**
	 * Constructor
	 * @param functionName Expanded Name of function.
	 * @param arguments Arguments to function.
	 */
	private StringIndexOfFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
				public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
					return new StringIndexOfFn(functionName, arguments);
				}
			};
	}

	public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (this.arguments.length != 2) {
			throw new FunctionCallExceptionRequiresTwoArgs(functionName);
		}

		String str1 = FunctionArgs.evalString(arguments,0,focus,context,functionName);
		String str2 = FunctionArgs.evalString(arguments,1,focus,context,functionName);
		
		// String.indexOf is zero-based, so one is added for a 1-based result. For example,
		// ("banana", "an") gives 2, and an empty search string gives 1.
		int pos = str1.indexOf(str2);
		// "Not found" stays -1 rather than 0, so callers cannot tell it apart from a position by
		// testing for 0.
		if (pos < 0) {
			return pos;
		}
		return pos+1;
	}
}
