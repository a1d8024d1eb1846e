package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.FunctionDefinition;

/**
 * Stateless singleton. Four types go to OptionalLastArgFunction: the second is an optional double
 * and the rest are strings.
 */
final class QuadFunction extends OptionalLastArgFunction
{
    private static final FunctionDefinition instance = new QuadFunction();

    public static final FunctionDefinition getInstance() {
        return instance;
    }
    private QuadFunction() {
        super(StandardSequenceTypes.stringType,
              StandardSequenceTypes.optionalDouble,
              StandardSequenceTypes.stringType,
              StandardSequenceTypes.stringType);

    }
}
