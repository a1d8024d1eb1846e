/*
 * Gives min its single signature object, created once and shared by all callers.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * min: the smallest atomic value, with an optional collation.
 */
final class MinFunction extends OptionalLastArgFunction {
	private static final XQueryFunction INSTANCE = new MinFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private MinFunction() {
		// Same types as max: an optional atomic result, repeated atomic input, and a string
		// collation last.
		super(StandardSequenceTypes.optionalAny,
				StandardSequenceTypes.repeatingAny,
				StandardSequenceTypes.stringType);
	}
}
