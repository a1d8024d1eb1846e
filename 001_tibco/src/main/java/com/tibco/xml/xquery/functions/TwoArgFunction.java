/*
 * Singleton function that gives SignatureFunction a repeating node type and an explicit array of a
 * QName type and a repeating node-or-any type, and overrides nothing. getInstance returns the
 * shared INSTANCE.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class TwoArgFunction extends SignatureFunction {
	
	private static final XQueryFunction INSTANCE = new TwoArgFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private TwoArgFunction() {
		super(StandardSequenceTypes.repeatingNode, 
				new SmSequenceType[] { StandardSequenceTypes.qnameType, 
									   StandardSequenceTypes.repeatingNodeOrAny });
	}
	
}
