/*
 * Declares a string result over two parameters, an optional string and then a boolean, kept as one
 * shared instance; CoreFunctionLibrary returns it for escape-uri.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class EscapeUriFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new EscapeUriFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private EscapeUriFunction() {
		super(StandardSequenceTypes.stringType,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.booleanType
		);
	}

}
