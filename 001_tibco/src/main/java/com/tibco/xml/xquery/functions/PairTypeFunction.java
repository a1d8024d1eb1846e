/*
 * Singleton function that passes an optional integer type and an optional time type to
 * SignatureFunction and overrides nothing. Callers share the INSTANCE from getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class PairTypeFunction extends SignatureFunction {
	
	private static final XQueryFunction INSTANCE = new PairTypeFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private PairTypeFunction() {
		super(StandardSequenceTypes.optionalInteger, StandardSequenceTypes.optionalTime);
	}
	
}
