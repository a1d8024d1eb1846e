/*
 * Singleton function that gives SignatureFunction an integer type and an explicit array of two
 * time types, and overrides nothing. getInstance returns the one INSTANCE built during class
 * initialization.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class IntegerBinaryFunction extends SignatureFunction {
	
	private static final XQueryFunction INSTANCE = new IntegerBinaryFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private IntegerBinaryFunction() {
		super(StandardSequenceTypes.integerType, 
				new SmSequenceType[] { StandardSequenceTypes.timeType, StandardSequenceTypes.timeType });
	}
	
}
