/*
 * Shared base for two-operand expression nodes. It stores left, right and an opcode, and lists the
 * operands as children. It types itself by typing left, then right, then handing both types to the
 * subclass's resolveOperands.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Opcode;

/**
 * Base of the nodes with two operands: both operands are typed, left first, and the node's own
 * rule then gives its type from theirs.
 */
abstract class ExprNode extends ExpressionNode {

    protected final Expr left;

    protected final Expr right;

    private final Opcode opcode;

    protected ExprNode(Expr left, Expr right, Opcode opcode) {
        this.left = left;
        this.right = right;
        this.opcode = opcode;
    }

    public Opcode getOpcode() {
        return opcode;
    }

    public Expr[] getChildren() {
        // Builds a new two-element array on each call, so a caller that changes it leaves the
        // fields intact.
        return new Expr[] {left, right};
    }

    public SmSequenceType resolveType(ExprContext2 ctx, ExprEnvironment sink) {
        // Left is resolved before right, both with the same ctx and sink.
        SmSequenceType leftType = left.resolveType(ctx, sink);
        SmSequenceType rightType = right.resolveType(ctx, sink);
        return resolveOperands(leftType, rightType, ctx, sink);
    }

    public abstract SmSequenceType resolveOperands(SmSequenceType leftType, SmSequenceType rightType,
            ExprContext2 ctx, ExprEnvironment sink);
}
