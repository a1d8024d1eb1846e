/*
 * Provides one shared function object with no behavior of its own; its superclass signature is
 * built from optionalBoolean followed by repeatingNodeOrAny.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class StringFunction2 extends SignatureFunction
{
    private static final XQueryFunction instance = new StringFunction2();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private StringFunction2() {
        super(StandardSequenceTypes.optionalBoolean, StandardSequenceTypes.repeatingNodeOrAny);
    }
}
