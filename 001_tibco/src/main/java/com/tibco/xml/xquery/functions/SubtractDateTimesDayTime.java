/*
 * Singleton descriptor built from dayTimeDuration followed by two dateTime types.
 * DateTimeFunctionResolver returns it for subtract-dateTimes-yielding-dayTimeDuration, and it
 * overrides nothing.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SubtractDateTimesDayTime extends SignatureFunction {
    private SubtractDateTimesDayTime() {
        super(StandardSequenceTypes.dayTimeDurationType,
              StandardSequenceTypes.dateTimeType,
              StandardSequenceTypes.dateTimeType);
    }
    
    private static final XQueryFunction instance = new SubtractDateTimesDayTime();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

}
