/*
 * Gives substring-before its single shared signature, which every getInstance call returns.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * substring-before: two strings and an optional collation.
 */
final class SubstringBeforeFunction extends OptionalLastArgFunction {
	private static final XQueryFunction INSTANCE = new SubstringBeforeFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private SubstringBeforeFunction() {
		// Its types match substring-after exactly: a required string result, two optional strings,
		// then the collation.
		super(StandardSequenceTypes.stringType,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.stringType);
	}
}
