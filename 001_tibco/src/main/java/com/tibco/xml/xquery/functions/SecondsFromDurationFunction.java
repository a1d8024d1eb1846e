/*
 * Holds the single shared signature object, which every getInstance call returns.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * seconds-from-duration.
 */
final class SecondsFromDurationFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new SecondsFromDurationFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private SecondsFromDurationFunction() {
		// The result is decimal because seconds can be fractional, and the duration argument is
		// the required form.
		super(StandardSequenceTypes.optionalDecimal,
				StandardSequenceTypes.durationType);
	}
}
