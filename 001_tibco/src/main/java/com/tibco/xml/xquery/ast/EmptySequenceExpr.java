/*
 * Leaf expression with no children. Its resolve step ignores the context and records
 * StandardSequenceTypes.anyItemType against this node. It adds no errors and does not depend on
 * the environment's flags.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;
import com.tibco.xml.xquery.expr.Expr;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprEnvironment;
import com.tibco.xml.xquery.expr.ExprLeafImpl;

/**
 * Leaf expression without children; its recorded type is always the same fixed type.
 */
final class EmptySequenceExpr extends ExpressionNode implements ExprLeafImpl {
    public SmSequenceType resolveType(ExprContext2 context, ExprEnvironment env) {
        return env.recordType(this, StandardSequenceTypes.anyItemType);
    }

    public int getWeight() {
        return 197;
    }

    public Expr[] getChildren() {
        return EMPTY;
    }

    public EmptySequenceExpr() {
    }
}
