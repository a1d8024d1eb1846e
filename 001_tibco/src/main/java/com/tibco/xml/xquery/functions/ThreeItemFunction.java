/*
 * Declares a string result over two string parameters, held in one shared instance; with no
 * overrides, return-type resolution and count checks are those inherited from SignatureFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ThreeItemFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new ThreeItemFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private ThreeItemFunction() {
		super(StandardSequenceTypes.stringType, 
				StandardSequenceTypes.stringType,
				StandardSequenceTypes.stringType);
	}
}
