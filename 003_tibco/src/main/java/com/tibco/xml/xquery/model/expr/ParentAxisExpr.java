/*
 * Typing node for the parent axis step. It reports isMultiLevel false but hasNonSubTreeTraversal
 * true, and its type is whatever the focus type returns from parentAxis, without recording it in
 * evalInfo.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;

import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExprContext;

final class ParentAxisExpr extends AxisExpr {

    public ParentAxisExpr() {
    }

    public int getKindId() {
        return 168;
    }

    public boolean isMultiLevel() {
        return false;
    }

    public boolean hasNonSubTreeTraversal() {
        return true;
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
        return context.getFocusType().parentAxis();
    }

    public Axis getAxis() {
        return Axis.PARENT;
    }
}
