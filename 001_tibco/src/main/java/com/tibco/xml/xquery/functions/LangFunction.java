package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * The class claims to be variadic yet accepts no argument count at all.
 */
final class LangFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new LangFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Reports variadic even though acceptsArgCount rejects every count.
	 */
	@Override
	public boolean isVariadic() {
		return true;
	}
	
	/**
	 * Returns false for every count, including zero.
	 */
	@Override
	public boolean acceptsArgCount(int count) {
		return false;
	}
	
	private LangFunction() {
		super(StandardSequenceTypes.booleanType,
				StandardSequenceTypes.optionalString, 
				StandardSequenceTypes.nodeChoiceType
			);
	}

}
