/*
 * Models the self axis. Its result type comes from the focus type's selfAxis(), and it stays on
 * one level inside the focus subtree. When asked to narrow, it makes the desired type the new
 * focus directly.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.context.DefaultQmExprContextFactoryFactory;

final class SelfAxisExpr extends AxisExpr {

    public SelfAxisExpr() {}

    @Override
    public int getKindId() {
        return 171;
    }

    @Override
    public boolean isMultiLevel() {
        return false;
    }

    @Override
    public boolean hasNonSubTreeTraversal () {
        return false;
    }

    @Override
    public SmSequenceType evalType(QmExprContext exprContext, QmEvalTypeInfo evalInfo) {
        SmSequenceType focusType = exprContext.getFocusType();
        return evalInfo.recordReturnType(this, focusType.selfAxis());
    }

    /**
     * The self axis selects the focus itself, so the desired type becomes the new focus unchanged.
     * The cardinality argument is ignored.
     */
    @Override
    public QmExprContext assertEvaluatesTo(QmExprContext exprContext, SmSequenceType desiredType, SmCardinality cardinality) {
        return DefaultQmExprContextFactoryFactory.getInstance().createWithNewFocus(desiredType, exprContext);
    }

    @Override
    public Axis getAxis() {
        return Axis.SELF;
    }

}
