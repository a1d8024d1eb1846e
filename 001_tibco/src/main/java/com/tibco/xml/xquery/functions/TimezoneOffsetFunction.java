/*
 * Declares an optional dayTimeDuration result over one dateTime parameter, shared as one instance;
 * DateComponentFunctionLibrary returns it for timezone-from-dateTime.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class TimezoneOffsetFunction extends SignatureFunction {
	private static final XQueryFunction INSTANCE = new TimezoneOffsetFunction();

	public static final XQueryFunction getInstance() {
		return INSTANCE;
	}

	private TimezoneOffsetFunction() {
		super(
				StandardSequenceTypes.optionalDayTimeDuration,
				StandardSequenceTypes.dateTimeType
		);
	}

}
