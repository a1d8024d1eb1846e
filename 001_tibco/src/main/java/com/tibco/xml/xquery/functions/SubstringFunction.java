/*
 * Declares a string result over three parameters, a string and then two doubles, held in one
 * shared instance; CoreFunctionLibrary returns it for substring.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SubstringFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new SubstringFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private SubstringFunction() {
		super(StandardSequenceTypes.stringType, 
				StandardSequenceTypes.stringType,
				StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType);
	}
}
