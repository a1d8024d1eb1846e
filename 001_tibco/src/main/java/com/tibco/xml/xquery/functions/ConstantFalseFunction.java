/*
 * Singleton descriptor on AbstractSequenceFunction, built from four type arguments, that overrides
 * focus dependence and the minimum argument count.
 */
package com.tibco.xml.xquery.functions;

import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.XQueryFunction;

final class ConstantFalseFunction extends AbstractSequenceFunction {
    private ConstantFalseFunction() {
        super(StandardSequenceTypes.repeatingNodeOrAny,
              StandardSequenceTypes.optionalNode,
              StandardSequenceTypes.booleanType,
              StandardSequenceTypes.booleanType);
    }

    private static final XQueryFunction instance = new ConstantFalseFunction();
    
    public static final XQueryFunction getInstance() {
        return instance;
    }
    
    
    /**
     * Reports false, so callers are told the result does not depend on the context item.
     */
    @Override
    public boolean isFocusDependent() {
        return false;
    }

    /**
     * A minimum of zero allows a call with no arguments at all.
     */
    @Override
    public int getMinArgs() {
        return 0;
    }
}
