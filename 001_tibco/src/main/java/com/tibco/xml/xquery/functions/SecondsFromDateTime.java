/*
 * Singleton descriptor built from optional decimal and optional dateTime types. The resolver
 * returns it only for get-seconds-from-dateTime.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SecondsFromDateTime extends SignatureFunction {
    private SecondsFromDateTime() {
        super(StandardSequenceTypes.optionalDecimal,
              StandardSequenceTypes.optionalDateTime);
    }

    private static final XQueryFunction instance = new SecondsFromDateTime();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
