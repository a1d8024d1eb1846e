package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * Functions group.
 */
public interface FunctionGroup extends ExprLinkContext
{
	/**
	 * Get the function call for the given name and arguments.
	 */
	public Expr getFunctionCallExpr(ExpandedName na, Expr[] args);
	
	/**
	 * Return true if the named function and arity is available.
	 */
	public boolean isFunctionAvailable(ExpandedName na, int arity);
}
