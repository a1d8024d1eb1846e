/*
 * Singleton function that gives OptionalLastArgFunction a repeating text type followed by two
 * string types, and adds no behaviour. Every caller gets the same INSTANCE through getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class AggregateFunctionBX extends OptionalLastArgFunction {

    private static final XQueryFunction INSTANCE = new AggregateFunctionBX();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    private AggregateFunctionBX() {
        super(StandardSequenceTypes.repeatingText, StandardSequenceTypes.stringType, StandardSequenceTypes.stringType);
    }

}
