/*
 * Singleton function that passes only a string type to AbstractSingleOptionalFunction and
 * overrides nothing. getInstance returns the shared INSTANCE.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class AnyTypeFunction extends AbstractSingleOptionalFunction {
	
	private static final XQueryFunction INSTANCE = new AnyTypeFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private AnyTypeFunction() {
		super(StandardSequenceTypes.stringType);
	}
	
}
