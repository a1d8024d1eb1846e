/*
 * Singleton descriptor on SignatureFunction, built from three string types. It has no overrides,
 * so all its checking comes from SignatureFunction.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ThreeStringFunction extends SignatureFunction {
    private ThreeStringFunction() {
        super(StandardSequenceTypes.stringType,
              StandardSequenceTypes.stringType,
              StandardSequenceTypes.stringType);
    }
    
    private static final XQueryFunction instance = new ThreeStringFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

}
