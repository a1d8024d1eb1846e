/*
 * Declares a signature with a dateTime result and no parameter types, held in one shared instance;
 * CoreFunctionLibrary returns it for current-dateTime.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class CurrentDateTimeFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new CurrentDateTimeFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private CurrentDateTimeFunction() {
		super(
				StandardSequenceTypes.dateTimeType
		);
	}

}
