/*
 * Gives count one shared signature object, which every getInstance call returns unchanged.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * count: the number of items in a sequence.
 */
final class CountFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new CountFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private CountFunction() {
		// Always an integer result, for an argument that accepts any sequence of nodes or atomic
		// values, empty included.
		super(StandardSequenceTypes.integerType,
				StandardSequenceTypes.repeatingNodeOrAny);
	}
}
