/*
 * Public singleton function that gives OptionalLastArgFunction a repeating element sequence type,
 * a repeating string type and a node choice type, in that order, and overrides nothing.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

public final class ThreeArgAggregateFunction extends OptionalLastArgFunction {
	
	private static final XQueryFunction INSTANCE = new ThreeArgAggregateFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private ThreeArgAggregateFunction() {
		super(
				StandardSequenceTypes.repeatingElementSeq, 
				StandardSequenceTypes.repeatingString, 
				StandardSequenceTypes.nodeChoiceType);
	}
	
}
