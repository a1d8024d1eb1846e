/*
 * Holds the single shared signature object, which getInstance returns.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * timezone-from-date.
 */
final class TimezoneFromDateFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new TimezoneFromDateFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private TimezoneFromDateFunction() {
		// The timezone is typed as an optional dayTimeDuration, taken from an optional date.
		super(StandardSequenceTypes.optionalDayTimeDuration,
				StandardSequenceTypes.optionalDate);
	}
}
