package com.tibco.xml.xquery.expr;

/**
 * Tag for a marker of an expression tree.
 */
public interface ExprMarker extends BaseMarker {
    //empty
}
