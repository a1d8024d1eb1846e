/*
 * Singleton descriptor on SignatureFunction, built from repeating node-or-any followed by two
 * string types. It has no overrides, so its checking comes from SignatureFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class StringPairFunction extends SignatureFunction {
    private StringPairFunction() {
        super(StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.stringType,
              StandardSequenceTypes.stringType);
    }

    private static final XQueryFunction instance = new StringPairFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }


}
