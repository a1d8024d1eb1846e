/*
 * Wraps a single operand, reports it as the only child and takes its static type unchanged.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ExprVariant;

final class OperandWrapper extends ExpressionNode implements ExprVariant {
    private final Expr operand;

    public OperandWrapper(Expr operand) {
        this.operand = operand;
    }

    public SmSequenceType resolveType(ExprContext2 ctx, ExprEnvironment sink) {
        // The operand is resolved against the same context and sink, and its type is then recorded
        // under this wrapper node as well.
        return sink.recordType(this, operand.resolveType(ctx, sink));
    }

    public int getWeight() { return 124; }

    public Expr[] getChildren() { return new Expr[] { operand }; }
}
