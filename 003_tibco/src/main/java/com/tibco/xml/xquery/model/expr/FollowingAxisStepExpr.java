/*
 * Models the following axis step of a path. It reports itself as multi-level and as reaching
 * outside the context node's subtree, and it derives its static result type from the focus type
 * through SmSequenceTypeAxisSupport.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeAxisSupport;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * An expression representing an axis: selecting the appropriate nodes within the
 * given context.
 */
final class FollowingAxisStepExpr extends AxisExpr {

    /**
     * Constructor.
     */
    public FollowingAxisStepExpr() {
        super();
    }

    public boolean isMultiLevel() {
        return true;
    }

    public int getKindId() {
        return 165;
    }

    public boolean hasNonSubTreeTraversal() {
        // True because following nodes come after the context node in document order and exclude
        // its descendants, so they lie outside its subtree.
        return true;
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo typeInfo) {
        return SmSequenceTypeAxisSupport.getFollowingAxis(context.getFocusType());
    }
    
    @Override
    public Axis getAxis() {
        return Axis.FOLLOWING;
    }

}
