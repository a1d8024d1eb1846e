/*
 * Provides one shared function object with no behavior of its own; its superclass signature is
 * built from stringType passed three times.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class TripleFunction extends SignatureFunction
{
    private static final XQueryFunction instance = new TripleFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private TripleFunction() {
        super(StandardSequenceTypes.stringType, StandardSequenceTypes.stringType, StandardSequenceTypes.stringType);
    }
}
