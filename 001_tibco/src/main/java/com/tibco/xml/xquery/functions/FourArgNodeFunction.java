/*
 * Singleton descriptor on SignatureFunction, built from repeating node-or-any followed by three
 * string types. It overrides nothing, so checking and return-type resolution come from
 * SignatureFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class FourArgNodeFunction extends SignatureFunction {
    private FourArgNodeFunction() {
        super(StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.stringType,
              StandardSequenceTypes.stringType,
              StandardSequenceTypes.stringType);
    }

    private static final XQueryFunction instance = new FourArgNodeFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
