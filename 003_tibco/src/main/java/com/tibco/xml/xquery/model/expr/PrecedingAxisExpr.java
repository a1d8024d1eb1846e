/*
 * Typing node for the preceding axis step; it reports both multi-level and non-subtree traversal.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeAxisSupport;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

final class PrecedingAxisExpr extends AxisExpr {

    public PrecedingAxisExpr() {
    }

    public int getKindId() {
        return 169;
    }

    public boolean isMultiLevel() {
        return true;
    }

    public boolean hasNonSubTreeTraversal() {
        return true;
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
        // Unlike the parent and preceding-sibling steps, the type comes from a helper given only
        // the focus type, not from a method of the focus type.
        return SmSequenceTypeAxisSupport.getPrecedingAxis(context.getFocusType());
    }

    public Axis getAxis() {
        return Axis.PRECEDING;
    }
}
