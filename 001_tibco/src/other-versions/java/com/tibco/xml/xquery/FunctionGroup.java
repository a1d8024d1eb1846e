package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.ExpandedName;

public abstract interface FunctionGroup extends FunctionLibrary {

	/**
	 * Builds a call expression for the named function with the given argument expressions.
	 */
	public abstract Expr getFunctionCallExpr(ExpandedName resolvedFunctionBindingName, Expr[] argsArray);

	/**
	 * @param functionName the function name
	 * @param arity the function's arity, i.e. number of arguments
	 * @return whether a function with the given name and arity is available.
	 */
	public abstract boolean isFunctionAvailable(ExpandedName functionName, int arity);
}
