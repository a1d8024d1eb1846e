/*
 * Describes a function signature that accepts exactly the arity given at construction and places
 * no type constraints: every argument and the result are typed as a repeating item. It also
 * reports traversal beyond the subtree and dependence on focus for every argument.
 */
package com.tibco.xml.xpath;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

class FixedArityFunction implements QmFunction {
    
    private final int arity;

    public FixedArityFunction(int arity) {
        this.arity = arity;
    }

    /**
     * Minimum and maximum are both the stored arity, so a function built with 2 accepts only calls
     * with two arguments.
     */
    public int getMinimumNumArgs() {
        return arity;
    }

    public int getMaximumNumArgs() {
        return arity;
    }

    /**
     * The same type is returned whatever the index or call size, so no argument is narrowed.
     */
    public SmSequenceType getArgType(int argIndex, int numArgsInCall) {
        return SMDT.REPEATING_ITEM;
    }

    public boolean getLastArgRepeats() {
        return false;
    }

    public boolean hasNonSubTreeTraversal() {
        return true;
    }

    public boolean isIndependentOfFocus(int argIndex) {
        return false;
    }

    public SmSequenceType typeCheck(SmSequenceType [] argTypes, QmExprContext context, QmEvalTypeInfo typeInfo, QmExpr qmFn, QmExpr[] args) {
        return SMDT.REPEATING_ITEM;
    }
}
