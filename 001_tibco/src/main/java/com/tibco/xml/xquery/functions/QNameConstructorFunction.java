/*
 * Holds the shared signature for the QName constructor, fixed in the private constructor.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * QName: a namespace URI and a lexical QName.
 */
final class QNameConstructorFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new QNameConstructorFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private QNameConstructorFunction() {
		// The URI argument may be empty but the lexical name is required, and the result is a
		// required QName.
		super(StandardSequenceTypes.qnameType,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.stringType);
	}
}
