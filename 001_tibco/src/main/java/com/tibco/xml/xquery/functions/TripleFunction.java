package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.FunctionDefinition;

/**
 * Stateless singleton. Three string types are handed to SignatureFunction and nothing is
 * overridden.
 */
final class TripleFunction extends SignatureFunction
{
    private static final FunctionDefinition instance = new TripleFunction();

    public static final FunctionDefinition getInstance() {
        return instance;
    }
    private TripleFunction() {
        super(StandardSequenceTypes.stringType, StandardSequenceTypes.stringType, StandardSequenceTypes.stringType);
    }
}
