/*
 * Singleton function that passes a language type and an any-simple type to SignatureFunction and
 * overrides nothing. getInstance returns the one shared INSTANCE.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SequenceTypeFunctionF extends SignatureFunction {

    private static final XQueryFunction INSTANCE = new SequenceTypeFunctionF();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    private SequenceTypeFunctionF() {
        super(StandardSequenceTypes.languageType, StandardSequenceTypes.anySimpleType);
    }

}
