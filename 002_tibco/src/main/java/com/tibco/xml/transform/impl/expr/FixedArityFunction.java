package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.SMDT;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunction;

/**
 * Describes a function of a fixed number of arguments. This is a QmFunction
 * implementation used in {@link FunctionGroupResolver} to implement top-level
 * function group resolution in a query.
 *
 */
class FixedArityFunction implements QmFunction {
    /**
     * The only accepted argument count: the minimum and the maximum are both this value.
     */
    private final int arity;

    public FixedArityFunction(int arity) {
        this.arity = arity;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tibco.xml.xquery.model.QmFunction#getMinimumNumArgs()
     */
    public int getMinimumNumArgs() {
        return arity;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tibco.xml.xquery.model.QmFunction#getMaximumNumArgs()
     */
    public int getMaximumNumArgs() {
        return arity;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tibco.xml.xquery.model.QmFunction#getArgType(int, int)
     */
    public SmSequenceType getArgType(int argi, int numArgs) {
        // Every argument accepts any sequence of items, whatever its position and whatever the
        // total count.
        return SMDT.REPEATING_ITEM;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tibco.xml.xquery.model.QmFunction#getLastArgRepeats()
     */
    public boolean getLastArgRepeats() {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tibco.xml.xquery.model.QmFunction#hasNonSubTreeTraversal()
     */
    public boolean hasNonSubTreeTraversal() {
        // These two flags report that the function may traverse outside the subtree and that it
        // depends on the focus.
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tibco.xml.xquery.model.QmFunction#isIndependentOfFocus(int)
     */
    public boolean isIndependentOfFocus(int argi) {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.tibco.xml.xquery.model.QmFunction#typeCheck(com.tibco.xml.schema.SmSequenceType[],
     *      com.tibco.xml.xquery.model.QmExprContext,
     *      com.tibco.xml.xquery.model.QmEvalTypeInfo,
     *      com.tibco.xml.xquery.model.QmExpr,
     *      com.tibco.xml.xquery.model.QmExpr[])
     */
    public SmSequenceType typeCheck(SmSequenceType[] argtypes, QmExprContext context, QmEvalTypeInfo info, QmExpr base, QmExpr[] args) {
        // Type checking always succeeds and returns the widest result type, without looking at the
        // argument types.
        return SMDT.REPEATING_ITEM;
    }
}
