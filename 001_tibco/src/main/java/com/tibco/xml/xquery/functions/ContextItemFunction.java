package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * acceptsArgCount rejects every count, including zero.
 */
final class ContextItemFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new ContextItemFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	/**
	 * Returns false for any count, zero included.
	 */
	@Override
	public boolean acceptsArgCount(int count) {
		return false;
	}
	
	private ContextItemFunction() {
		super(StandardSequenceTypes.optionalNodeOrAny);
	}
}
