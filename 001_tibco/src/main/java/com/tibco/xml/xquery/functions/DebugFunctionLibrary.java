/*
 * Resolves the three debugging names catch, display and dump to shared function instances by exact
 * local-name match, ignoring the namespace and argCount, and returns null for any other name.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.FunctionResolver;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * Resolves the catch, display and dump functions by local name.
 */
class DebugFunctionLibrary implements FunctionResolver {

	private static final FunctionResolver INSTANCE = new DebugFunctionLibrary();
	
	public static final FunctionResolver getInstance() {
		return INSTANCE;
	}
	
	public XQueryFunction getFunction(ExpandedName name, int argCount) {
		String lname = name.getLocalName();
		if ("catch".equals(lname)) {
			return CatchFunction.getInstance();
		} else if ("display".equals(lname)) {
			return TwoArgFunction2.getInstance();
		} else if ("dump".equals(lname)) {
			return DumpFunction.getInstance();
		}
		// Null for any other name, since this library falls back to no other resolver.
		return null;
	}

	private DebugFunctionLibrary() {
	}
}
