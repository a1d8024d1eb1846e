/*
 * Holds the single shared signature for local-name-from-QName, which getInstance returns.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * local-name-from-QName.
 */
final class LocalNameFromQNameFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new LocalNameFromQNameFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private LocalNameFromQNameFunction() {
		// An optional QName in and an optional NCName out, so an empty argument types as an empty
		// result.
		super(StandardSequenceTypes.optionalNcName,
				StandardSequenceTypes.optionalQName);
	}
}
