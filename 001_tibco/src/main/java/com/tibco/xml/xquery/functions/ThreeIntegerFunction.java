/*
 * Singleton function that passes three boolean types to SignatureFunction and overrides nothing.
 * Callers share the INSTANCE returned by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ThreeIntegerFunction extends SignatureFunction {
	
	private static final XQueryFunction INSTANCE = new ThreeIntegerFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private ThreeIntegerFunction() {
		super(StandardSequenceTypes.booleanType, StandardSequenceTypes.booleanType, StandardSequenceTypes.booleanType);
	}
	
}
