/*
 * Provides one shared function object with no behavior of its own; its superclass signature is
 * built from repeatingNode followed by nodeChoiceType.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class NullFunction extends SignatureFunction
{
    private static final XQueryFunction instance = new NullFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private NullFunction() {
        super(StandardSequenceTypes.repeatingNode,
              StandardSequenceTypes.nodeChoiceType);
    }
}
