/*
 * Singleton descriptor on OptionalLastArgFunction, built from three repeating node-or-any types.
 * It overrides nothing, so its arity and resolution come entirely from that superclass.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class TripleAnyFunction extends OptionalLastArgFunction {
    private TripleAnyFunction() {
        super(StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.repeatingNodeOrAny);
    }

    private static final XQueryFunction instance = new TripleAnyFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }    
}
