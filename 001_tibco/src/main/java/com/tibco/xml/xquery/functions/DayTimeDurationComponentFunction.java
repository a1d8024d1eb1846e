/*
 * Supplies one signature object that several component extractors can share, built once and handed
 * out by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * The days, hours or minutes of a dayTimeDuration.
 */
final class DayTimeDurationComponentFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new DayTimeDurationComponentFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private DayTimeDurationComponentFunction() {
		// Both the integer result and the duration argument are optional, allowing an empty
		// sequence on either side.
		super(StandardSequenceTypes.optionalInteger,
				StandardSequenceTypes.optionalDayTimeDuration);
	}
}
