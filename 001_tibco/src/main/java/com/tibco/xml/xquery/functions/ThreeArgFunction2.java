/*
 * Singleton descriptor on OptionalLastArgFunction, built from two dateTime types and then
 * repeating node-or-any. It overrides nothing, so that superclass decides its arity.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ThreeArgFunction2 extends OptionalLastArgFunction {
    private ThreeArgFunction2() {
        super(StandardSequenceTypes.dateTimeType,
              StandardSequenceTypes.dateTimeType,
              StandardSequenceTypes.repeatingNodeOrAny);
    }

    private static final XQueryFunction instance = new ThreeArgFunction2();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
