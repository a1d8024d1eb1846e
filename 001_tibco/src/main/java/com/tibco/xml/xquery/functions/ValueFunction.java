package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.FunctionDefinition;

/**
 * Stateless singleton. Its signature is entirely the types handed to OptionalLastArgFunction.
 */
final class ValueFunction extends OptionalLastArgFunction
{
    private static final FunctionDefinition instance = new ValueFunction();

    public static final FunctionDefinition getInstance() {
        return instance;
    }
    private  ValueFunction() {
        super(StandardSequenceTypes.repeatingAny, StandardSequenceTypes.repeatingNodeOrAny);
    }
}
