/*
 * Supplies two functions, distinct and nodeset, matched by exact local name. Availability and
 * construction use the same two names, and the namespace has already been chosen by the router in
 * this package.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.FunctionGroup;

class XalanFunctionGroup implements FunctionGroup {
	
	private static final FunctionGroup instance = new XalanFunctionGroup();
	
	public static FunctionGroup getInstance() {
		return instance;
	}

	private XalanFunctionGroup() {
	}

	public Expr getFunctionCallExpr(ExpandedName functionName, Expr[] args) {
		String localName = functionName.getLocalName();
        if ("distinct".equals(localName)) {
        	return DistinctFunction.constructor().newInstance(functionName, args);
        }
        if ("nodeset".equals(localName)) {
        	return NodeSetFunction.constructor().newInstance(functionName, args);
        }
        // Any other local name gives null, which the router passes back to its caller.
        return null;
	}

	/**
	 * numArgs is not checked, so either name reports available with any argument count.
	 */
	public boolean isFunctionAvailable(ExpandedName functionName, int numArgs) {
		String localName = functionName.getLocalName();
        if ("distinct".equals(localName)) {
        	return true;
        }
        if ("nodeset".equals(localName)) {
        	return true;
        }
        return false;
	}

}
