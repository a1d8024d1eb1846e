/*
 * Holds the one shared signature for ceiling, fixed by the private constructor.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * ceiling: typed as floor is.
 */
final class CeilingFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new CeilingFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private CeilingFunction() {
		// Both the result and the single argument are plain double, not the optional variants used
		// elsewhere here.
		super(StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType);
	}
}
