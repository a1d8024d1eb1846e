/*
 * Singleton descriptor that passes the repeating integer type plus an explicit two-element array
 * of integer types to SignatureFunction. It overrides nothing, so checking against these types
 * happens in that superclass.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class VarargNodeFunction extends SignatureFunction {
    private VarargNodeFunction() {
        super(StandardSequenceTypes.repeatingInteger,
              new SmSequenceType[] {
                StandardSequenceTypes.integerType,
                StandardSequenceTypes.integerType});
    }

    private static final XQueryFunction instance = new VarargNodeFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
