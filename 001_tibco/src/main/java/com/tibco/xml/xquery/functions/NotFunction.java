/*
 * Declares a boolean result over one repeatingNodeOrAny parameter, held in one shared instance;
 * CoreFunctionLibrary returns it for not.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class NotFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new NotFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private NotFunction() {
		super(StandardSequenceTypes.booleanType,
				StandardSequenceTypes.repeatingNodeOrAny);
	}
}
