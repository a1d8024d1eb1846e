/*
 * Singleton FunctionGroup that offers no functions: isFunctionAvailable answers false for every
 * name and arity, and getFunctionCallExpr always throws a RuntimeException, so callers must check
 * availability first.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

public class EmptyFunctionGroup implements FunctionGroup {
	private static final FunctionGroup INSTANCE = new EmptyFunctionGroup();

	private EmptyFunctionGroup() {
	}

	public static FunctionGroup getInstance() {
		return INSTANCE;
	}

	public Expr getFunctionCallExpr(ExpandedName name, Expr[] args) {
		throw new RuntimeException("isFunctionAvailable(" + name + ") -> false");
	}

	public boolean isFunctionAvailable(ExpandedName name, int arity) {
		return false;
	}
}
