/*
 * Singleton function that passes a repeating text type and two string types to
 * OptionalLastArgFunction and overrides nothing. Its behaviour comes wholly from that superclass,
 * through the shared INSTANCE.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class FourArgAggregateFunction extends OptionalLastArgFunction {
	
	private static final XQueryFunction INSTANCE = new FourArgAggregateFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private FourArgAggregateFunction() {
		super(StandardSequenceTypes.repeatingText, 
				StandardSequenceTypes.stringType, 
				StandardSequenceTypes.stringType);
	}
	
	
}
