/*
 * Singleton descriptor on SignatureFunction, built from two copies of the numeric union type, with
 * no overrides of its own.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class TwoUntypedFunction extends SignatureFunction {
    private TwoUntypedFunction() {
        super(StandardSequenceTypes.numericUnionType,
              StandardSequenceTypes.numericUnionType);
    }

    private static final XQueryFunction instance = new TwoUntypedFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }    
}
