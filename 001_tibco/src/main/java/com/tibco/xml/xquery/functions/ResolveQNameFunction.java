/*
 * Supplies resolve-QName's single shared signature object, built once and handed out by
 * getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * resolve-QName: a lexical QName resolved against the in-scope namespaces of an element.
 */
final class ResolveQNameFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new ResolveQNameFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private ResolveQNameFunction() {
		// The result is an optional QName. The lexical name may be empty, but the element argument
		// is required.
		super(StandardSequenceTypes.optionalQName,
				StandardSequenceTypes.optionalString,
				StandardSequenceTypes.elementType);
	}
}
