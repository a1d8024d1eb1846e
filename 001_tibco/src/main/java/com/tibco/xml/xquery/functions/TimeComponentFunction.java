/*
 * Supplies one shared signature object for the integer parts of a time value.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * The hours or minutes of a time.
 */
final class TimeComponentFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new TimeComponentFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private TimeComponentFunction() {
		// An optional time in and an optional integer out, so an empty time argument is allowed
		// and can give an empty result.
		super(StandardSequenceTypes.optionalInteger,
				StandardSequenceTypes.optionalTime);
	}
}
