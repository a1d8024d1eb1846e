/*
 * Models the ancestor axis inside a path step. It reports that its walk spans several levels and
 * can leave the focus node's subtree. Its static result type comes from
 * SmSequenceTypeAxisSupport.getAncestorAxis, applied to the current focus type.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeAxisSupport;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

final class AncestorAxisExpr extends AxisExpr {

    public AncestorAxisExpr() {}

    @Override
    public int getKindId() {
        return 159;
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
    public SmSequenceType evalType(QmExprContext exprContext, QmEvalTypeInfo evalInfo) {
        return SmSequenceTypeAxisSupport.getAncestorAxis(exprContext.getFocusType());
    }

    @Override
    public Axis getAxis() {
        return Axis.ANCESTOR;
    }

}
