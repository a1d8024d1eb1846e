/*
 * Singleton descriptor on OptionalLastArgFunction, built from time, time and dayTimeDuration
 * types. It overrides nothing, so its arity rules come from that superclass.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class LongArithmeticFunction extends OptionalLastArgFunction {
    private LongArithmeticFunction() {
        super(StandardSequenceTypes.timeType,
              StandardSequenceTypes.timeType,
              StandardSequenceTypes.dayTimeDurationType);
    }

    private static final XQueryFunction instance = new LongArithmeticFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
