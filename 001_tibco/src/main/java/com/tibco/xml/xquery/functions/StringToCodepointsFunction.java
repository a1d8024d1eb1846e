/*
 * Holds the shared signature object, created when the class loads and handed out by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * string-to-codepoints.
 */
final class StringToCodepointsFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new StringToCodepointsFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private StringToCodepointsFunction() {
		// Takes an optional string argument and gives a result of any number of integers.
		super(StandardSequenceTypes.repeatingInteger,
				StandardSequenceTypes.optionalString);
	}
}
