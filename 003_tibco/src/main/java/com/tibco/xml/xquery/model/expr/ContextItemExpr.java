/*
 * Types the context item expression, a leaf with no children whose type is taken straight from the
 * surrounding context.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmNonaryExpr;

/**
 * The context item, ".": its type is the focus type.
 */
final class ContextItemExpr extends AbstractExpr implements QmNonaryExpr {

    public int getKindId() {
        return 119;
    }

    public QmExpr[] getQmChildren() {
        return EMPTY_CHILDREN;
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
        // No check or narrowing happens: the caller's focus type is recorded unchanged as this
        // node's result.
        return evalInfo.recordReturnType(this, context.getFocusType());
    }
}
