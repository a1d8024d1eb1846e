/*
 * Wraps one expression and forwards typing, the multi-level flag and every assertion to it, so the
 * parentheses never change a type or a narrowed context. Only evalType adds something: it also
 * records the enclosed type under this node.
 */
package com.tibco.xml.xquery.model.expr;

import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmParenthesizedExpr;

/**
 * "( expr )": everything is the enclosed expression's.
 */
final class ParenthesizedExpr extends AbstractExpr implements QmParenthesizedExpr {

    private final QmExpr content;

    public ParenthesizedExpr(QmExpr content) {
        this.content = content;
    }

    public int getKindId() {
        return 124;
    }

    public QmExpr[] getQmChildren() {
        // A fresh one-element array is built on each call, so callers cannot replace the stored
        // child through it.
        return new QmExpr[] {content};
    }

    public boolean isMultiLevel() {
        return content.isMultiLevel();
    }

    public SmSequenceType evalType(QmExprContext context, QmEvalTypeInfo evalInfo) {
        // Recording under the wrapper as well means a lookup by this node finds the same type as
        // the content.
        return evalInfo.recordReturnType(this, content.evalType(context, evalInfo));
    }

    public QmExprContext assertBooleanValue(QmExprContext context, boolean booleanValue) {
        return content.assertBooleanValue(context, booleanValue);
    }

    public QmExprContext assertMatch(QmExprContext context) {
        return content.assertMatch(context);
    }

    public QmExprContext assertEvaluatesTo(QmExprContext context, SmSequenceType type,
            SmCardinality cardinality) {
        return content.assertEvaluatesTo(context, type, cardinality);
    }

    public QmExprContext assertTypedValueEvaluatesTo(QmExprContext context, SmSequenceType type) {
        return content.assertTypedValueEvaluatesTo(context, type);
    }
}
