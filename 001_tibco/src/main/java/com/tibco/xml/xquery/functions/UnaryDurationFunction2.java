/*
 * Singleton descriptor built from repeating node-or-any and the duration type. It is constructed
 * exactly like UnaryDurationFunction, yet holds a distinct instance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class UnaryDurationFunction2 extends SignatureFunction {
    private UnaryDurationFunction2() {
        super(StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.durationType);
    }

    private static final XQueryFunction instance = new UnaryDurationFunction2();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
