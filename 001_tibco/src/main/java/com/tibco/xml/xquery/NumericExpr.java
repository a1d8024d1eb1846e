package com.tibco.xml.xquery;

public interface NumericExpr {

	/**
	 * Binds this {@link Expr}'s unresolved function expr references to the functions in
	 * the given {@link FunctionLibrary}.
	 */
	void link(FunctionLibrary functions);

	double doubleValue(ExprFocus focus, ExprContext context) throws ExprException;
}
