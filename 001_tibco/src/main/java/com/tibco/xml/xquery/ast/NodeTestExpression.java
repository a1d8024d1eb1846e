/*
 * Leaf node tests report no children, returning the inherited EMPTY array on every call.
 */
package com.tibco.xml.xquery.ast;

import com.tibco.xml.xquery.expr.Expr;

/**
 * Base of the node tests: leaves of the tree, with no operands.
 */
abstract class NodeTestExpression extends ExpressionNode {

    public Expr[] getChildren() {
        return EMPTY;
    }
}
