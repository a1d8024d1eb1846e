/*
 * Declares a string result over one string parameter, kept as one shared instance;
 * CoreFunctionLibrary returns it for system-property.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SystemPropertyFunction  extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new SystemPropertyFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private SystemPropertyFunction() {
		super(
				StandardSequenceTypes.stringType, 
				StandardSequenceTypes.stringType
			);
	}

}
