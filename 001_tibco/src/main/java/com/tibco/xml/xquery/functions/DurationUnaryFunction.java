/*
 * Singleton function that hands a month-day type and an any-simple type to SignatureFunction and
 * overrides nothing. Callers share the INSTANCE returned by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class DurationUnaryFunction extends SignatureFunction {
	
	private static final XQueryFunction INSTANCE = new DurationUnaryFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private DurationUnaryFunction() {
		super(StandardSequenceTypes.monthDayType, StandardSequenceTypes.anySimpleType);
	}
}
