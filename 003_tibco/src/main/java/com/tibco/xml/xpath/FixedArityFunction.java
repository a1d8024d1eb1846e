/*
 * Describes a function that takes exactly numArgs arguments, each typed as a repeating sequence of
 * any items, and whose type check always yields that same type, so a call to it is checked only by
 * its argument count.
 */
package com.tibco.xml.xpath;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * Placeholder function with a fixed number of arguments, accepting and returning any items.
 */
class FixedArityFunction implements QmFunction {
    /**
     * Both the minimum and the maximum argument count return this value, so the arity is exact;
     * for example, 2 accepts only two-argument calls.
     */
    private final int numArgs;

    public FixedArityFunction(int numArgs) {
        this.numArgs = numArgs;
    }

    public int getMinimumNumArgs() {
        return numArgs;
    }

    public int getMaximumNumArgs() {
        return numArgs;
    }

    public SmSequenceType getArgType(int i, int numArgs) {
        return SMDT.REPEATING_ITEM;
    }

    public boolean getLastArgRepeats() {
        return false;
    }

    public boolean hasNonSubTreeTraversal() {
        return true;
    }

    public boolean isIndependentOfFocus(int i) {
        return false;
    }

    public SmSequenceType typeCheck(SmSequenceType[] args,
                                    QmExprContext eContext,
                                    QmEvalTypeInfo typeInfo,
                                    QmExpr expr,
                                    QmExpr[] inputExprs) {
        return SMDT.REPEATING_ITEM;
    }
}
