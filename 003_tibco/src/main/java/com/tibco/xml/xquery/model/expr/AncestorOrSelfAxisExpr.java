/*
 * Models the ancestor-or-self axis inside a path step. It reports that its walk spans several
 * levels and can leave the focus subtree. Its static type comes from
 * SmSequenceTypeAxisSupport.getAncestorOrSelfAxis on the focus type, so the focus item itself is
 * part of the result type.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeAxisSupport;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

final class AncestorOrSelfAxisExpr extends AxisExpr {

    public AncestorOrSelfAxisExpr() {
        super();
    }

    @Override
    public boolean isMultiLevel() {
        return true;
    }

    @Override
    public boolean hasNonSubTreeTraversal () {
        return true;
    }

    @Override
    public int getKindId() {
        return 160;
    }

    @Override
    public SmSequenceType evalType(QmExprContext exprContext, QmEvalTypeInfo evalInfo) {
        return SmSequenceTypeAxisSupport.getAncestorOrSelfAxis(exprContext.getFocusType());
    }

    @Override
    public Axis getAxis() {
        return Axis.ANCESTOR_OR_SELF;
    }

}
