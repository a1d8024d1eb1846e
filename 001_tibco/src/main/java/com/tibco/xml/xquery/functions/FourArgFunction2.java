/*
 * Singleton descriptor on OptionalLastArgFunction, built from four copies of the repeating
 * node-or-any type. It overrides nothing, so its arity and argument handling come from that
 * superclass.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class FourArgFunction2 extends OptionalLastArgFunction{
    private FourArgFunction2() {
        super(StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.repeatingNodeOrAny);
    }

    private static final XQueryFunction instance = new FourArgFunction2();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
