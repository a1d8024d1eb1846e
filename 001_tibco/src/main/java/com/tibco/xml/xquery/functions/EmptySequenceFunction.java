/*
 * Holds the shared signature for empty-sequence, created once when the class loads.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * empty-sequence: no arguments, the empty sequence.
 */
final class EmptySequenceFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new EmptySequenceFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private EmptySequenceFunction() {
		// The single type given is the result, the empty-sequence type, and no argument types are
		// declared.
		super(StandardSequenceTypes.emptySequenceType);
	}
}
