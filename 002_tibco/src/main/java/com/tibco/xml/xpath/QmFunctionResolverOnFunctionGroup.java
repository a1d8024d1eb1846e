package com.tibco.xml.xpath;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.FunctionGroup;
import com.tibco.xml.xquery.model.QmFunction;
import com.tibco.xml.xquery.model.QmFunctionResolver;

/**
 * Implementation of QmFunctionResolver that asks the given FunctionGroup if the function is
 * available. If it is available we just return a dummy QmFunction with a fixed number of args
 * to handle the arity checking. Calls are linked against the same FunctionGroup.
 */
public class QmFunctionResolverOnFunctionGroup implements QmFunctionResolver, ExprLinkContext {

	final FunctionGroup functionGroup;

	public QmFunctionResolverOnFunctionGroup(FunctionGroup functionGroup) {
		this.functionGroup = functionGroup;
	}

	/**
	 * Returns null when the group lacks this name at this arity, and a placeholder that only
	 * carries the arity otherwise.
	 */
	public QmFunction getFunction(ExpandedName functionName, int arity) {
		if (functionGroup.isFunctionAvailable(functionName, arity)) {
			// A new instance on each call that accepts exactly the requested number of arguments.
			return new FixedArityFunction(arity);
		}
		return null;
	}

	public Expr getFunctionCallExpr(ExpandedName functionName, Expr[] args) {
		return functionGroup.getFunctionCallExpr(functionName, args);
	}
}
