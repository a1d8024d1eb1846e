/*
 * Singleton descriptor on AbstractSingleOptionalFunction, built from repeating node-or-any alone.
 * All its behaviour comes from that superclass.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class UnaryFunction2 extends AbstractSingleOptionalFunction {
    private UnaryFunction2() {
        super(StandardSequenceTypes.repeatingNodeOrAny);
    }

    private static final XQueryFunction instance = new UnaryFunction2();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
}
