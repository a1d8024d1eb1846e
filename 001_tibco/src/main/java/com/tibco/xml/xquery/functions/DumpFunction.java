/*
 * Declares a signature whose result and single parameter are both repeatingNodeOrAny, kept as one
 * shared instance that getInstance returns.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class DumpFunction  extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new DumpFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private DumpFunction() {
		super(StandardSequenceTypes.repeatingNodeOrAny, StandardSequenceTypes.repeatingNodeOrAny);
	}

}
