/*
 * A node joining two operand expressions into one sequence. Both operands are required.
 * resolveType combines their types, skipping empty ones, and returns what the environment gives
 * back after recording that type against this node.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.SequenceTypeFactory;

final class SequenceExpr extends ExpressionNode
        implements com.tibco.xml.xquery.expr.BinaryExpr {

    private final com.tibco.xml.xquery.expr.Expr left;
    private final com.tibco.xml.xquery.expr.Expr right;

    public com.tibco.xml.xquery.expr.Opcode getKind() {
        return com.tibco.xml.xquery.expr.Opcode.SEQUENCE;
    }

    public SmSequenceType resolveType(com.tibco.xml.xquery.expr.ExprContext2 context,
                                     com.tibco.xml.xquery.expr.ExprEnvironment env) {
        // The left operand is resolved before the right, so any errors they add to env appear in
        // that order.
        return env.recordType(this, SequenceTypeFactory.joinSkippingEmpty(left.resolveType(context, env),
                right.resolveType(context, env)));
    }

    public int getWeight() {
        return 260;
    }

    public com.tibco.xml.xquery.expr.Expr[] getChildren() {
        return new com.tibco.xml.xquery.expr.Expr[]{left, right};
    }


    /**
     * Constructor.
     * @param left the left operand
     * @param right the right operand
     */
    public SequenceExpr(com.tibco.xml.xquery.expr.Expr left, com.tibco.xml.xquery.expr.Expr right) {
        this.left = left;
        this.right = right;
        // The check comes after the assignments but still throws from the constructor, so no
        // SequenceExpr with a null operand is ever returned.
        if (left == null || right == null) {
            throw new NullPointerException();
        }
    }
}
