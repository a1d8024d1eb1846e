/*
 * Gives compare one shared signature object, built through OptionalLastArgFunction and returned by
 * getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * compare: two strings and an optional collation; -1, 0 or 1.
 */
final class StringCompareFunction extends OptionalLastArgFunction {
	private static final XQueryFunction INSTANCE = new StringCompareFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private StringCompareFunction() {
		// The result is an optional integer, unlike starts-with's boolean. It is followed by two
		// optional strings and the collation string.
		super(StandardSequenceTypes.optionalInteger,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.stringType);
	}
}
