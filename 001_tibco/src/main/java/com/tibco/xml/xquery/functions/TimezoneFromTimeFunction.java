/*
 * Gives the time counterpart of timezone-from-date its own shared signature.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * timezone-from-time.
 */
final class TimezoneFromTimeFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new TimezoneFromTimeFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private TimezoneFromTimeFunction() {
		// Same result type as the date version, with an optional time as the argument.
		super(StandardSequenceTypes.optionalDayTimeDuration,
				StandardSequenceTypes.optionalTime);
	}
}
