/*
 * Declares a string result over two parameters, an optional string and then an integer, kept as
 * one shared instance; CoreFunctionLibrary returns it for string-pad.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class StringPadFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new StringPadFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private StringPadFunction() {
		super(StandardSequenceTypes.stringType,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.integerType
		);
	}
}
