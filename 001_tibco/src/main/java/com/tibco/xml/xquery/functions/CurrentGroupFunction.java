/*
 * Gives current-group a single shared signature object, built when the class loads.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * current-group: the items of the current group, no arguments.
 */
final class CurrentGroupFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new CurrentGroupFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private CurrentGroupFunction() {
		// The lone type is the result, any number of nodes or atomic values, and no argument types
		// follow it.
		super(StandardSequenceTypes.repeatingNodeOrAny);
	}
}
