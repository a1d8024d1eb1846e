/*
 * Singleton descriptor on OptionalLastArgFunction, built from repeating node-or-any and repeating
 * node types, that refuses calls with no arguments.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class BooleanArgFunction2 extends OptionalLastArgFunction {
    private BooleanArgFunction2() {
        super(StandardSequenceTypes.repeatingNodeOrAny,
        StandardSequenceTypes.repeatingNode);
    }

    private static final XQueryFunction instance = new BooleanArgFunction2();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }

    /**
     * Only zero is refused: 0 gives false, while 1, 5 or even a negative count gives true.
     */
    @Override
    public boolean acceptsArgCount(int args) {
        if (args == 0) return false;
        else           return true;
    }
}
