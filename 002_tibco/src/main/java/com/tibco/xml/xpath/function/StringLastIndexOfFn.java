package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Returns the 1-based position of the last occurrence of the second string in the first, or -1.
 */
class StringLastIndexOfFn extends FunctionExpr {

	/**
	 * Constructor
	 * @param functionName Expanded Name of function.
	 * @param arguments Arguments to function.
	 */
	private StringLastIndexOfFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}

	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
				public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
					return new StringLastIndexOfFn(functionName, arguments);
				}
			};
	}

	public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
		if (arguments.length != 2) {
			throw new FunctionCallExceptionRequiresTwoArgs(functionName);
		}

		String str1 = FunctionArgs.evalString(arguments,0,focus,context,functionName);
		String str2 = FunctionArgs.evalString(arguments,1,focus,context,functionName);

		// String.lastIndexOf is zero-based, so one is added. For example, ("banana", "an") gives
		// 4. An empty search string matches at the end, so "abc" gives 4, one past the last
		// character.
		int pos = str1.lastIndexOf(str2);
		// "Not found" stays -1 and is not shifted to 0.
		if (pos < 0) {
			return pos;
		}
		return pos+1;
	}
}
