/*
 * Declares anySimpleType as both the result type and the one parameter type, and keeps one shared
 * instance that getInstance returns.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ItemToItemFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new ItemToItemFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private ItemToItemFunction() {
		super(StandardSequenceTypes.anySimpleType, StandardSequenceTypes.anySimpleType);
	}

}
