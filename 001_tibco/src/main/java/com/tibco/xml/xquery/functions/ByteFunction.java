/*
 * Provides one shared function object with no behavior of its own; its superclass signature is
 * built from monthType followed by anySimpleType.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ByteFunction extends SignatureFunction
{
    private static final XQueryFunction instance = new ByteFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private ByteFunction() {
        super(StandardSequenceTypes.monthType, StandardSequenceTypes.anySimpleType);
    }
}
