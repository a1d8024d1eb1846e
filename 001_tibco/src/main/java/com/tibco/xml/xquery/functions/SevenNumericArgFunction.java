/*
 * Declares a string result over exactly seven double parameters, passed as an array, and keeps one
 * shared instance that getInstance returns.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SevenNumericArgFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new SevenNumericArgFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	/**
	 * The array holds seven entries; the trailing comma before its closing brace adds none, so the
	 * parameter count stays seven.
	 */
	private SevenNumericArgFunction() {
		super(
				StandardSequenceTypes.stringType, 
				new SmSequenceType[] {
				StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType,
			});
	}
}
