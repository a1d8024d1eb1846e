/*
 * Resolves exactly two functions by local name alone: nodeset maps to NullFunction and distinct
 * maps to TwoUntypedFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.FunctionResolver;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * Function resolver for the Xalan extension namespace, matched by local name only
 */
class LocalNameFunctionResolver implements FunctionResolver {

	private static final FunctionResolver INSTANCE = new LocalNameFunctionResolver();
	
	public static final FunctionResolver getInstance() {
		return INSTANCE;
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.xquery.expr.FunctionResolver#getFunction(ExpandedName, int)
	 */
	public XQueryFunction getFunction(ExpandedName functionName, int arity) {
		// The namespace and the arity are both ignored, so any arity of these two names resolves
		// to the same function.
		String localName = functionName.getLocalName();
		if ("nodeset".equals(localName)) {
			return NullFunction.getInstance();
		} else if ("distinct".equals(localName)) {
			return TwoUntypedFunction.getInstance();
		} 
		// Any other local name, including a null one, yields null, because String.equals returns
		// false for a null argument.
		return null;
	}
	
	private LocalNameFunctionResolver() {
		super();
	}
}
