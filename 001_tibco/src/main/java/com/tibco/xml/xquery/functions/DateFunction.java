package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.FunctionDefinition;

/**
 * Stateless singleton. Four types go to OptionalLastArgFunction: boolean, two optional strings,
 * then a string.
 */
final class DateFunction extends OptionalLastArgFunction
{
    private static final FunctionDefinition instance = new DateFunction();

    public static final FunctionDefinition getInstance() {
        return instance;
    }
    private DateFunction() {
        super(StandardSequenceTypes.booleanType,
              StandardSequenceTypes.optionalString,
              StandardSequenceTypes.optionalString,
              StandardSequenceTypes.stringType);

    }
}
