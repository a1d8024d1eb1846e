/*
 * Resolves a function by name and arity from a primary provider, and asks the fallback provider
 * only when the primary returns null.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.functions.FunctionDefinition;
import com.tibco.xml.xquery.functions.FunctionProvider;

/**
 * Looks a function up in the primary provider first, then in the fallback.
 */
final class ChainedFunctionResolver2 implements FunctionProvider {

	private final FunctionProvider primary;
	private final FunctionProvider fallback;

	public FunctionDefinition getFunction(ExpandedName name, int arity) {
		FunctionDefinition result = primary.getFunction(name, arity);
		// The fallback's answer is returned as is, so null means neither provider supplied the
		// function.
		if (result != null) return result;
		else return fallback.getFunction(name, arity);
	}

	/**
	 * Both providers are required, and each is checked before it is stored.
	 */
	public ChainedFunctionResolver2(FunctionProvider primary, FunctionProvider fallback) {
		if (primary == null) throw new IllegalArgumentException();
		this.primary = primary;
		if (fallback == null) throw new IllegalArgumentException();
		this.fallback = fallback;
	}
}
