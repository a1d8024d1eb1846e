package com.tibco.xml.xquery.expr;

/**
 * Part of expression tree, a leaf that can have a value.
 */
public interface ExprLeaf extends Expr {
    //empty
}
