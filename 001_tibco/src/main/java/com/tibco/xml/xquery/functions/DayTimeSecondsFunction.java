/*
 * Holds the shared signature object, built when the class loads and returned by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * The seconds of a dayTimeDuration.
 */
final class DayTimeSecondsFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new DayTimeSecondsFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private DayTimeSecondsFunction() {
		// The result is decimal rather than integer, since seconds may carry a fraction.
		super(StandardSequenceTypes.optionalDecimal,
				StandardSequenceTypes.optionalDayTimeDuration);
	}
}
