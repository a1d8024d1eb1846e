/*
 * Typing node for the preceding-sibling axis step. It reports both multi-level and non-subtree
 * traversal, and its type is what the focus type returns from precedingSiblingAxis, without
 * recording it in evalInfo.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;

import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

final class PrecedingSiblingAxisExpr extends AxisExpr {

    public PrecedingSiblingAxisExpr() {
    }

    public int getKindId() {
        return 170;
    }

    public boolean isMultiLevel() {
        return true;
    }

    public boolean hasNonSubTreeTraversal() {
        return true;
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
        return context.getFocusType().precedingSiblingAxis();
    }

    public Axis getAxis() {
        return Axis.PRECEDING_SIBLING;
    }
}
