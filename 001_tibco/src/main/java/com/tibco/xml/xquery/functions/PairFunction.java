/*
 * Provides one shared function object with no behavior of its own; its superclass signature is
 * built from doubleType passed twice.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class PairFunction extends SignatureFunction
{
    private static final XQueryFunction instance = new PairFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }

    private PairFunction() {
        super(StandardSequenceTypes.doubleType, StandardSequenceTypes.doubleType);
    }

}
