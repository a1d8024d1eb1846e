/*
 * Singleton function that passes a string type followed by two double types to SignatureFunction
 * and overrides nothing. Its behaviour comes from that superclass through the shared INSTANCE.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class SequenceTypeFunctionBoolean extends SignatureFunction {

    private static final XQueryFunction INSTANCE = new SequenceTypeFunctionBoolean();

    public static final XQueryFunction getInstance() {
        return INSTANCE;
    }

    private SequenceTypeFunctionBoolean() {
        super(StandardSequenceTypes.stringType, StandardSequenceTypes.doubleType, StandardSequenceTypes.doubleType);
    }

}
