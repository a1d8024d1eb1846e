/*
 * Declares a double result over one double parameter, held in one shared instance;
 * CoreFunctionLibrary returns it for floor.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class FloorFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new FloorFunction();
	
	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}
	
	private FloorFunction() {
		super(StandardSequenceTypes.doubleType,
				StandardSequenceTypes.doubleType
		);
	}
}
