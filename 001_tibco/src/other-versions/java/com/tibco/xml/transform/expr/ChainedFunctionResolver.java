/*
 * Resolves functions by checking a local table filled through register, then asking the fallback
 * resolver supplied at construction.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.Function;
import com.tibco.xml.xquery.expr.FunctionResolver;

import java.util.HashMap;

final class ChainedFunctionResolver implements FunctionResolver {
	private final FunctionResolver fallback;
	/**
	 * Keyed by ExpandedName alone, so a registered function is returned for any arity and hides
	 * any fallback function with the same name.
	 */
	private final HashMap functions = new HashMap();

	
	public ChainedFunctionResolver(FunctionResolver fallback) {
		// A null fallback is rejected here, so getFunction can always delegate when no local entry
		// matches.
		if (fallback == null) {
			throw new IllegalArgumentException();
		}
		this.fallback = fallback;
	}
	
	public void register(ExpandedName name, Function fun) {
		// Registering the same name again replaces the earlier function.
		functions.put(name, fun);
	}

	public Function getFunction(ExpandedName name, int arity) {
		Function fun = (Function) functions.get(name);
		if (fun != null) {
			return fun;
		}
		return fallback.getFunction(name, arity);
	}
}
