/*
 * Declares a string result over two parameters, hexBinary and then string, in that order, kept as
 * one shared instance that getInstance returns.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class StringThreeArgFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new StringThreeArgFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private StringThreeArgFunction() {
		super(
				StandardSequenceTypes.stringType, 
				StandardSequenceTypes.hexBinaryType,
				StandardSequenceTypes.stringType);
	}
}
