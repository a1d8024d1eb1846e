package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.FunctionDefinition;

/**
 * Stateless singleton. Two double types are passed to SignatureFunction, and nothing is
 * overridden.
 */
final class PairFunction extends SignatureFunction
{
    private static final FunctionDefinition instance = new PairFunction();

    public static final FunctionDefinition getInstance() {
        return instance;
    }

    private PairFunction() {
        super(StandardSequenceTypes.doubleType, StandardSequenceTypes.doubleType);
    }

}
