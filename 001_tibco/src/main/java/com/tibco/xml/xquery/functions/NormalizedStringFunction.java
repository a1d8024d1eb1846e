/*
 * Declares a normalizedString result over one anySimpleType parameter, shared as one instance;
 * CoreFunctionLibrary returns it for normalized-string.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class NormalizedStringFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new NormalizedStringFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private NormalizedStringFunction() {
		super(StandardSequenceTypes.normalizedStringType, StandardSequenceTypes.anySimpleType);
	}

}
