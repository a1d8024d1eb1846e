/*
 * Holds one shared signature, built when the class loads and returned by getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * The namespace URI of a QName.
 */
final class QNameFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new QNameFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private QNameFunction() {
		// An optional QName in and an optional URI reference out, so an empty argument types as an
		// empty result.
		super(StandardSequenceTypes.optionalUriReference,
				StandardSequenceTypes.optionalQName);
	}
}
