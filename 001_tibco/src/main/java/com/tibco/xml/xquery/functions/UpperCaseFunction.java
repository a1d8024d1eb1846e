/*
 * Holds upper-case's single shared signature, built once when the class loads.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * upper-case.
 */
final class UpperCaseFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new UpperCaseFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private UpperCaseFunction() {
		// A required string result for an optional string argument.
		super(StandardSequenceTypes.stringType,
				StandardSequenceTypes.optionalString);
	}
}
