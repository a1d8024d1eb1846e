/*
 * Provides one shared function object with no behavior of its own; its OptionalLastArgFunction
 * superclass receives repeatingAny followed by repeatingNodeOrAny.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ValueFunction extends OptionalLastArgFunction
{
    private static final XQueryFunction instance = new ValueFunction();

    public static final XQueryFunction getInstance() {
        return instance;
    }
    private  ValueFunction() {
        super(StandardSequenceTypes.repeatingAny, StandardSequenceTypes.repeatingNodeOrAny);
    }
}
