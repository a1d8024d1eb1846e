/*
 * Holds the shared signature for current, built once and returned by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * current: the current item, no arguments.
 */
final class CurrentFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new CurrentFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private CurrentFunction() {
		// Only one type is passed, the result, so no argument types are declared.
		super(StandardSequenceTypes.nodeOrAnyChoice);
	}
}
