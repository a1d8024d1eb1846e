/*
 * Holds the shared signature for implicit-timezone, built once when the class loads.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * implicit-timezone: no arguments.
 */
final class ImplicitTimezoneFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new ImplicitTimezoneFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private ImplicitTimezoneFunction() {
		// Only the result type is passed: a required dayTimeDuration, not the optional form.
		super(StandardSequenceTypes.dayTimeDurationType);
	}
}
