/*
 * Models the following-sibling axis step; unlike the following axis, its static type comes
 * straight from the focus type's own followingSiblingAxis method rather than from a helper.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * An expression representing an axis: selecting the appropriate nodes within the
 * given context.
 */
final class FollowingSiblingAxisStepExpr extends AxisExpr {

    /**
     * Constructor.
     */
    public FollowingSiblingAxisStepExpr() {
        super();
    }

    public boolean isMultiLevel() {
        return true;
    }

    public int getKindId() {
        return 166;
    }

    public boolean hasNonSubTreeTraversal() {
        // True since the selected siblings lie beside the context node, not beneath it.
        return true;
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo typeInfo) {
        return context.getFocusType().followingSiblingAxis();
    }
    
    @Override
    public Axis getAxis() {
        return Axis.FOLLOWING_SIBLING;
    }

}
