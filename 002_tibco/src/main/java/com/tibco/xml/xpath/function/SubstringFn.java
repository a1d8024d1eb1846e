/*
 * Implements a two-argument prefix function. The first argument is read as a string, the second as
 * a number rounded with XPath10.round, and the result is that many leading characters.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Returns the leading characters of a string, up to the rounded length given.
 */
class SubstringFn extends StringFunctionExpr {
	
	/**
	 * Constructor
	 * @param functionName Expanded Name of function.
	 * @param arguments Arguments to function.
	 */
	private SubstringFn(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments); 
	}
	
	public static FunctionCallExprConstructor createConstructor() {
		return new FunctionCallExprConstructor() {
				public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
					return new SubstringFn(functionName, arguments);
				}
			};
	}
	
	public String stringValue (ExprFocus focus, ExprContext context) throws ExprException {
		if (arguments.length != 2) {
			throw new FunctionCallExceptionRequiresTwoArgs(functionName);
		}

		String string = FunctionArgs.evalString(arguments, 0, focus, context, functionName);
		double startAt = XPath10.round(FunctionArgs.evalDouble(arguments, 1, focus, context, functionName));
		
		// Non-finite counts are settled before the int cast: NaN and negative infinity give an
		// empty string, and positive infinity gives the whole string.
		if (Double.isNaN(startAt)) {
			return "";
		}
		if (Double.POSITIVE_INFINITY == startAt) {
			return string;
		}
		if (Double.NEGATIVE_INFINITY == startAt) {
			return "";
		}

		int arg2 = (int)startAt;
		int strLen = string.length();
		// The count is clamped to the range 0 to length. If rounding yields 7 for "hello" the
		// result is "hello", and a negative count gives "".
		if (arg2 > strLen) {
			arg2 = strLen;
		}
		if (arg2 < 0) {
			arg2 = 0;
		}
		return string.substring(0,arg2);		
	}

}
