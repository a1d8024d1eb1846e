/*
 * Holds the single signature object for string-length, declared through OptionalLastArgFunction
 * and returned by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * string-length: an optional string.
 */
final class StringLengthFunction extends OptionalLastArgFunction {
	private static final XQueryFunction INSTANCE = new StringLengthFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private StringLengthFunction() {
		// A required integer result for a single optional string argument.
		super(StandardSequenceTypes.integerType,
				StandardSequenceTypes.optionalString);
	}
}
