package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

 /**
 * Expr class for the <code>lower-case</code> function.
 * 
 */ 
class LowerCaseFunction extends StringFunctionExpr {

	/**
	 * @return an expr construction factory
	 */ 
	public static FunctionCallExprConstructor factory() {
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new LowerCaseFunction(functionName, arguments);
			}			
		};
	}
		
	/**
	 * Constructor
	 */ 
	private LowerCaseFunction(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	/** 
	 * Evaluates the expression, causing functions to be called, etc.
	 * @param context the execution context
	 * @return the argument in lower case, or an empty string.
	 */
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {		

		// Exactly one argument is accepted. Any other count throws before evaluation.
		if (1 == this.arguments.length) {
			String str = ArgumentEvaluator.evaluateString(this.arguments, 0, focus, context, this.functionName);
			// A null string from the evaluator is treated as "".
			if (str != null) {
				// String.toLowerCase() uses the JVM default locale, so the result can vary with
				// locale.
				return str.toLowerCase();
			}
			else {
				return "";
			}
		}
		else {
			throw new FunctionCallExceptionRequiresOneArg(this.functionName);
		}
	}

}
