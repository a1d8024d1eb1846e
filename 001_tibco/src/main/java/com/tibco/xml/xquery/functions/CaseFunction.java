/*
 * Provides one shared function object that adds no behavior; its superclass signature is built
 * from repeatingNodeOrAny twice, followed by integerType.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class CaseFunction extends SignatureFunction
{
    private static final XQueryFunction instance = new CaseFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private CaseFunction() {
        super(StandardSequenceTypes.repeatingNodeOrAny, StandardSequenceTypes.repeatingNodeOrAny, StandardSequenceTypes.integerType);
    }
}
