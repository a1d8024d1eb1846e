package com.tibco.xml.xquery.expr;

/**
 * Part of the parse tree, but a variant.
 */
public interface ExprVariant extends Expr {
    //empty
}
