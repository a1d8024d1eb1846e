/*
 * Supplies the single shared signature object for adjust-dateTime-to-timezone. The private
 * constructor fixes its types and getInstance always returns that same instance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * adjust-dateTime-to-timezone: a dateTime and an optional timezone.
 */
final class AdjustDateTimeToTimezoneFunction extends OptionalLastArgFunction {
	private static final XQueryFunction INSTANCE = new AdjustDateTimeToTimezoneFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private AdjustDateTimeToTimezoneFunction() {
		// The result type comes first, then the dateTime argument and the dayTimeDuration
		// timezone.
		super(StandardSequenceTypes.optionalDateTime,
				StandardSequenceTypes.optionalDateTime,
				StandardSequenceTypes.optionalDayTimeDuration);
	}
}
