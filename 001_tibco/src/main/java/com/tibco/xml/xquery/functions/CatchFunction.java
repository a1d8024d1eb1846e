/*
 * Gives catch one shared signature object whose result type and argument type are the same.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * catch: the value of its argument.
 */
final class CatchFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new CatchFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private CatchFunction() {
		// Result and argument both accept any number of nodes or atomic values.
		super(StandardSequenceTypes.repeatingNodeOrAny,
				StandardSequenceTypes.repeatingNodeOrAny);
	}
}
