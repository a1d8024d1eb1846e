/*
 * Provides one shared function object with no behavior of its own. Its OptionalLastArgFunction
 * superclass receives stringType, optionalDouble, then stringType twice.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class QuadFunction extends OptionalLastArgFunction
{
    private static final XQueryFunction instance = new QuadFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private QuadFunction() {
        super(StandardSequenceTypes.stringType,
              StandardSequenceTypes.optionalDouble,
              StandardSequenceTypes.stringType,
              StandardSequenceTypes.stringType);

    }
}
