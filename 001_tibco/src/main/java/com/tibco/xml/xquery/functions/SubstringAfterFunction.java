/*
 * Holds the one signature object for substring-after, built through OptionalLastArgFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * substring-after: two strings and an optional collation.
 */
final class SubstringAfterFunction extends OptionalLastArgFunction {
	private static final XQueryFunction INSTANCE = new SubstringAfterFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private SubstringAfterFunction() {
		// The result is a required string while both inputs are optional strings, and the
		// collation string comes last.
		super(StandardSequenceTypes.stringType,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.stringType);
	}
}
