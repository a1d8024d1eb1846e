package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * acceptsArgCount rejects every count, including zero.
 */
final class PositionFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new PositionFunction();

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
	
	private PositionFunction() {
		super(
				StandardSequenceTypes.integerType			
		);
	}

}
