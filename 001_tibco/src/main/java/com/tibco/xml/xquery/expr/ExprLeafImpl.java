package com.tibco.xml.xquery.expr;

/**
 * Tag for a leaf node of an expression tree.
 */
public interface ExprLeafImpl extends ExprLeaf {
    //empty
}
