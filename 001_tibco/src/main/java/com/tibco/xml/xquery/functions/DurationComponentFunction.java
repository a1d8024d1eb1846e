/*
 * Supplies a shared signature for the integer components of a general duration.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * The days, hours or minutes of a duration.
 */
final class DurationComponentFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new DurationComponentFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private DurationComponentFunction() {
		// Unlike the dayTimeDuration version, the argument is the plain duration type, not its
		// optional form.
		super(StandardSequenceTypes.optionalInteger,
				StandardSequenceTypes.durationType);
	}
}
