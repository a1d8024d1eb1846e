/*
 * Declares a token result over one anySimpleType parameter, kept as the single instance that
 * getInstance returns.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class PropertyFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new PropertyFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private PropertyFunction() {
		super(StandardSequenceTypes.tokenType, StandardSequenceTypes.anySimpleType);
	}
}
