/*
 * Declares a string result over exactly four double parameters, passed as an array, and keeps one
 * shared instance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class FourNumericArgFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new FourNumericArgFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The trailing comma inside the array initializer is legal Java and adds no fifth element.
	 */
	private FourNumericArgFunction() {
		super(
				StandardSequenceTypes.stringType, 
				new SmSequenceType[] {
				StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType,
			});
	}
}
