/*
 * Holds the one shared signature for max, built when the class loads and handed out by
 * getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * max: the largest atomic value, with an optional collation.
 */
final class MaxFunction extends OptionalLastArgFunction {
	private static final XQueryFunction INSTANCE = new MaxFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private MaxFunction() {
		// The result comes first, then the values, then the collation string as the optional last
		// argument.
		super(StandardSequenceTypes.optionalAny,
				StandardSequenceTypes.repeatingAny,
				StandardSequenceTypes.stringType);
	}
}
