/*
 * Singleton function that gives SignatureFunction an integer type and an explicit array of two
 * dateTime types, and overrides nothing. getInstance returns the INSTANCE created during class
 * initialization.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class NumericBinaryFunction extends SignatureFunction {
	
	private static final XQueryFunction INSTANCE = new NumericBinaryFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private NumericBinaryFunction() {
		super(StandardSequenceTypes.integerType, 
				new SmSequenceType[] { StandardSequenceTypes.dateTimeType, StandardSequenceTypes.dateTimeType });
	}
	
}
