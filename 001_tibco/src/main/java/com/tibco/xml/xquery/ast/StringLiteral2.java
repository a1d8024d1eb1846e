/*
 * Literal string node with no children whose static type is always an any-item sequence, whatever
 * value it holds.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.LiteralExpression;

/**
 * A String literal.
 */

final class StringLiteral2 extends ExpressionNode implements LiteralExpression {

    /**
     * Kept as given. resolveType never reads it, so the value reaches callers only through
     * getValue.
     */
    private final String value;

    public StringLiteral2(String value) {
            this.value = value;
    }

    public String getValue() {
        return value;
    }

    public SmSequenceType resolveType(ExprContext2 context, ExprEnvironment env) {
        return StandardSequenceTypes.anyItemSequence;
    }

    public int getWeight() {
        return 284;
    }

    public Expr[] getChildren() {
        return ExpressionNode.EMPTY;
    }

}
