/*
 * Wraps one sub-expression as a node with a single child, whose type is the child's type recorded
 * against this wrapper in the environment.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Expr;

/**
 * Wraps a single sub-expression and records its resolved type.
 */
final class ExpressionWrapper extends ExpressionNode {
    public ExpressionWrapper(String name, Expr subExpr, boolean flag) {
        this.flag = flag;
        this.argument = subExpr;
        this.name = name;
    }

    /**
     * Resolves the child first, then lets the environment record that type for this node and
     * returns whatever recordType gives back.
     */
    public SmSequenceType resolveType(ExprContext2 context, ExprEnvironment env) {
        final SmSequenceType input = argument.resolveType(context, env);
        return env.recordType(this, input);
    }

    @Override
    public Expr[] getChildren() {
        return new Expr[] {argument};
    }

    @Override
    public int getWeight() {
        return 23;
    }

    private final String name;
    private final boolean flag;
    private final Expr argument;
}
