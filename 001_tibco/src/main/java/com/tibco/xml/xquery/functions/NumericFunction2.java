/*
 * Provides one shared function object with no behavior of its own; its superclass signature is
 * built from stringType followed by repeatingNodeOrAny.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class NumericFunction2 extends SignatureFunction
{
    private static final XQueryFunction instance = new NumericFunction2();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private NumericFunction2() {
        super(StandardSequenceTypes.stringType, StandardSequenceTypes.repeatingNodeOrAny);

    }
}
