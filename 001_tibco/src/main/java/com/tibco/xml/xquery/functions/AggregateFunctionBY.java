/*
 * Singleton function built from four string types handed to OptionalLastArgFunction in order. It
 * overrides nothing, so all type resolution and argument handling come from that superclass.
 * getInstance returns the shared INSTANCE.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class AggregateFunctionBY extends OptionalLastArgFunction {

    private static final XQueryFunction INSTANCE = new AggregateFunctionBY();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    private AggregateFunctionBY() {
        super(StandardSequenceTypes.stringType, 
        		StandardSequenceTypes.stringType, 
        		StandardSequenceTypes.stringType, 
        		StandardSequenceTypes.stringType);
    }

}
