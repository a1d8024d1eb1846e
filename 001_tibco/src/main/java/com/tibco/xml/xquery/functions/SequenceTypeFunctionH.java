/*
 * Singleton function that passes a year type and an any-simple type to SignatureFunction and
 * overrides nothing. Callers share the INSTANCE from getInstance.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SequenceTypeFunctionH extends SignatureFunction {

    private static final XQueryFunction INSTANCE = new SequenceTypeFunctionH();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    private SequenceTypeFunctionH() {
        super(StandardSequenceTypes.yearType, StandardSequenceTypes.anySimpleType);
    }

}
