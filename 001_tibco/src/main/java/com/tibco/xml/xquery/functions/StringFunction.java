/*
 * Singleton descriptor on SignatureFunction, built from the string type followed by two repeating
 * node-or-any types. It overrides nothing, so resolution comes from SignatureFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class StringFunction extends SignatureFunction {
    private StringFunction() {
        super(StandardSequenceTypes.stringType,
              StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.repeatingNodeOrAny);
    }

    private static final XQueryFunction instance = new StringFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

}
