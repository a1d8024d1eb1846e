/*
 * Holds the one signature object for adjust-time-to-timezone, built once in the static field and
 * handed out by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * adjust-time-to-timezone: a time and an optional timezone.
 */
final class AdjustTimeToTimezoneFunction extends OptionalLastArgFunction {
	private static final XQueryFunction INSTANCE = new AdjustTimeToTimezoneFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private AdjustTimeToTimezoneFunction() {
		// Same shape as the dateTime version, with time in place of dateTime for both the result
		// and the first argument.
		super(StandardSequenceTypes.optionalTime,
				StandardSequenceTypes.optionalTime,
				StandardSequenceTypes.optionalDayTimeDuration);
	}
}
