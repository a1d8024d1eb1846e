/*
 * Singleton descriptor built from the optional integer and optional dateTime types.
 * DateTimeFunctionResolver returns it for the year, month, day, hours and minutes dateTime
 * getters.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class DateTimeExtractFunction extends SignatureFunction {
    private DateTimeExtractFunction() {
        super(StandardSequenceTypes.optionalInteger,
              StandardSequenceTypes.optionalDateTime);
    }

    private static final XQueryFunction instance = new DateTimeExtractFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
