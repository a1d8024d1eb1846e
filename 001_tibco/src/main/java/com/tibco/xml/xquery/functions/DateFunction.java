/*
 * Provides one shared function object with no behavior of its own. Its OptionalLastArgFunction
 * superclass receives booleanType, two optionalString types, then stringType.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class DateFunction extends OptionalLastArgFunction
{
    private static final XQueryFunction instance = new DateFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private DateFunction() {
        super(StandardSequenceTypes.booleanType,
              StandardSequenceTypes.optionalString,
              StandardSequenceTypes.optionalString,
              StandardSequenceTypes.stringType);

    }
}
