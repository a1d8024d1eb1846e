/*
 * Singleton descriptor built from yearMonthDuration followed by two dateTime types.
 * DateTimeFunctionResolver returns it for subtract-dateTimes-yielding-yearMonthDuration, and it
 * overrides nothing.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SubtractDateTimesYearMonth extends SignatureFunction {
    private SubtractDateTimesYearMonth() {
        super(StandardSequenceTypes.yearMonthDurationType,
              StandardSequenceTypes.dateTimeType,
              StandardSequenceTypes.dateTimeType);
    }

    private static final XQueryFunction instance = new SubtractDateTimesYearMonth();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

}
