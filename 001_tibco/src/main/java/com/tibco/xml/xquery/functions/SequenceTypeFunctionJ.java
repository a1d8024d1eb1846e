/*
 * Singleton function that passes a year-month type and an any-simple type to SignatureFunction and
 * overrides nothing. getInstance returns the shared INSTANCE.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SequenceTypeFunctionJ extends SignatureFunction {

    private static final XQueryFunction INSTANCE = new SequenceTypeFunctionJ();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    private SequenceTypeFunctionJ() {
        super(StandardSequenceTypes.yearMonthType, StandardSequenceTypes.anySimpleType);
    }

}
