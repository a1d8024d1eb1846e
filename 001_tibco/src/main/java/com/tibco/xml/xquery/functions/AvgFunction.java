/*
 * Holds the single shared signature for avg, created when the class loads and returned by
 * getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * avg: the mean of a sequence of atomic values, empty for an empty sequence.
 */
final class AvgFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new AvgFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private AvgFunction() {
		// The result is optional so an empty input can type as an empty result, while the argument
		// accepts any number of atomic values.
		super(StandardSequenceTypes.optionalAny,
				StandardSequenceTypes.repeatingAny);
	}
}
