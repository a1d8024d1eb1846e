package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.FunctionDefinition;

/**
 * Stateless singleton with no behaviour beyond the node types handed to SignatureFunction.
 */
final class NullFunction extends SignatureFunction
{
    private static final FunctionDefinition instance = new NullFunction();

    public static final FunctionDefinition getInstance() {
        return instance;
    }
    private NullFunction() {
        super(StandardSequenceTypes.repeatingNode,
              StandardSequenceTypes.nodeChoiceType);
    }
}
