package com.tibco.xml.xquery.expr;

/**
 * Part of expression tree.
 */
public interface ExprNode extends Expr {
    //empty
}
