package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

/**
 * The class is variadic and accepts one or two arguments.
 */
final class LangFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new LangFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	/**
	 * Reports variadic; acceptsArgCount accepts one or two arguments.
	 */
	@Override
	public boolean isVariadic() {
		return true;
	}
	
	/**
	 * Returns true for one or two arguments, false otherwise.
	 */
	@Override
	public boolean acceptsArgCount(int count) {
		return count == 1 || count == 2;
	}
	
	private LangFunction() {
		super(StandardSequenceTypes.booleanType,
				StandardSequenceTypes.optionalString, 
				StandardSequenceTypes.nodeChoiceType
			);
	}

}
