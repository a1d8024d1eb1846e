/*
 * Evaluates current-grouping-key() by reading the key from the evaluation context. It takes no
 * arguments and needs a context that also implements ExprContext3; without one, evaluation fails
 * at run time.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprContext3;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresNoArgs;

/**
 * Implementation of current-grouping-key().
 */
class CurrentGroupingKey extends FunctionCallBase {

	private CurrentGroupingKey (ExpandedName functionName, Expr [] arguments) {
		super(functionName, arguments);
	}

	/**
	 * Create a Function Constructor, used to create
	 * instances of this function call. 
	 */
	public static FunctionCallExprConstructor createConstructor() {
		// Each newInstance call builds a fresh expression holding the parsed name and argument
		// array. The argument count is checked only when the expression runs, not here.
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr [] arguments) {				
				return new CurrentGroupingKey(functionName, arguments);
			}
			
		};
	}

	/**
	 * @param focus is the ExprFocus in force.
	 * @return an XmlSequence of node(s) atoms.
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		if (arguments.length==0) {
			// Only ExprContext3 exposes the grouping key, so a plain ExprContext ends in an
			// unchecked RuntimeException rather than an ExprException.
			if (context instanceof ExprContext3) {
				return ((ExprContext3)context).getCurrentGroupingKey();
			}
			throw new RuntimeException("current-grouping-key() not available because ExprContext does not support ExprContext3"); 
		} else {
			throw new FunctionCallExceptionRequiresNoArgs(functionName);
		}
	}
	
	public boolean isGroupingSensitive(){
		return false;
	}

}
