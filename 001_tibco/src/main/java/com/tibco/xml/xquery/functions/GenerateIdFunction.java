/*
 * Declares a string result over one repeatingNode parameter, held in one shared instance;
 * CoreFunctionLibrary returns it for generate-id.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class GenerateIdFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new GenerateIdFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private GenerateIdFunction() {
		super(StandardSequenceTypes.stringType,
				StandardSequenceTypes.repeatingNode
		);
	}

}
