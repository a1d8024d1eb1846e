/*
 * Singleton descriptor built from repeating node-or-any and the duration type. It is identical in
 * construction to UnaryDurationFunction2 but is a separate instance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class UnaryDurationFunction extends SignatureFunction {
    private UnaryDurationFunction() {
        super(StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.durationType);
    }

    private static final XQueryFunction instance = new UnaryDurationFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
