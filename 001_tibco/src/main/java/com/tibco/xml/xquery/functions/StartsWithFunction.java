/*
 * Holds starts-with's shared signature, created when the class loads through
 * OptionalLastArgFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * starts-with: two strings and an optional collation.
 */
final class StartsWithFunction extends OptionalLastArgFunction {
	private static final XQueryFunction INSTANCE = new StartsWithFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private StartsWithFunction() {
		// A boolean result and two optional strings, then the collation, typed as a plain string,
		// as the last argument.
		super(StandardSequenceTypes.booleanType,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.stringType);
	}
}
