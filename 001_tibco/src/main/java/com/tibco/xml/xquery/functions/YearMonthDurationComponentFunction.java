/*
 * Supplies a shared signature for the integer parts of a yearMonthDuration, built when the class
 * loads.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * The years or months of a yearMonthDuration.
 */
final class YearMonthDurationComponentFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new YearMonthDurationComponentFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private YearMonthDurationComponentFunction() {
		// Both sides are optional, so an empty duration argument is accepted.
		super(StandardSequenceTypes.optionalInteger,
				StandardSequenceTypes.optionalYearMonthDuration);
	}
}
