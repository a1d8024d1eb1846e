/*
 * Singleton function that passes an integer type and an optional string type to
 * OptionalLastArgFunction and adds no behaviour of its own. getInstance returns the one shared
 * INSTANCE.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class AggregateFunctionBW extends OptionalLastArgFunction {

    private static final XQueryFunction INSTANCE = new AggregateFunctionBW();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    private AggregateFunctionBW() {
        super(StandardSequenceTypes.integerType, StandardSequenceTypes.optionalString);
    }

}
