/*
 * Gives empty one shared signature object, which every getInstance call returns.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * empty: true for an empty sequence.
 */
final class EmptyTestFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new EmptyTestFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private EmptyTestFunction() {
		// Boolean result, for an argument that accepts any sequence of nodes or atomic values,
		// including none.
		super(StandardSequenceTypes.booleanType,
				StandardSequenceTypes.repeatingNodeOrAny);
	}
}
