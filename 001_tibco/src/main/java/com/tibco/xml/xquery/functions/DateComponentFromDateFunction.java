/*
 * Declares an optional-integer result over one optional-date parameter, shared as one instance;
 * DateComponentFunctionLibrary returns it for day-from-date, month-from-date and year-from-date.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class DateComponentFromDateFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new DateComponentFromDateFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private DateComponentFromDateFunction() {
		super(StandardSequenceTypes.optionalInteger,
				StandardSequenceTypes.optionalDate
		);
	}

}
