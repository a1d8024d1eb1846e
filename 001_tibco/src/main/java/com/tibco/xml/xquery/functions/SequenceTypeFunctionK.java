/*
 * Singleton function that passes a double type and a repeating any type to SignatureFunction and
 * overrides nothing. Callers share the one INSTANCE from getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SequenceTypeFunctionK extends SignatureFunction {

    private static final XQueryFunction INSTANCE = new SequenceTypeFunctionK();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    private SequenceTypeFunctionK() {
        super(StandardSequenceTypes.doubleType, StandardSequenceTypes.repeatingAny);
    }

}
