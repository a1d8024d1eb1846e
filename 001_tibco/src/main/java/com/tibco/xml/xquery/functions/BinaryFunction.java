/*
 * Singleton descriptor on OptionalLastArgFunction, built from boolean, repeating node-or-any and
 * repeating integer types. It overrides nothing, so all of its resolution comes from that
 * superclass.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class BinaryFunction extends OptionalLastArgFunction {
    private BinaryFunction() {
        super(StandardSequenceTypes.booleanType,
              StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.repeatingInteger);
    }

    private static final XQueryFunction instance = new BinaryFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
