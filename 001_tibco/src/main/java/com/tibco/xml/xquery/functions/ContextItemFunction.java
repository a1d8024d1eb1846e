package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * acceptsArgCount accepts only a count of zero.
 */
final class ContextItemFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new ContextItemFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns true only for a count of zero.
	 */
	@Override
	public boolean acceptsArgCount(int count) {
		return count == 0;
	}
	
	private ContextItemFunction() {
		super(StandardSequenceTypes.optionalNodeOrAny);
	}
}
