package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;

/**
 * Expr class whose wanted comparison order is a positive one.
 */
class PositiveSignFunction extends MinMaxFunction {
	/**
	 * @return a Factory for the function
	 */
	public static FunctionCallExprConstructor factory() {
		// Each factory call builds a fresh expression over the given name and arguments.
		return new FunctionCallExprConstructor() {
			public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
				return new PositiveSignFunction(functionName, arguments);
			}			
		};
	}
	
	/**
	 * Constructor
	 */ 
	private PositiveSignFunction(ExpandedName functionName, Expr[] arguments) {
		super(functionName, arguments);
	}
	
	@Override
	protected boolean isWantedOrder(int order) {
		// Only a strictly positive order counts as wanted. Zero and negative orders are rejected.
		if (order > 0) {
			return true;
		}
		return false;
	}
		
}
