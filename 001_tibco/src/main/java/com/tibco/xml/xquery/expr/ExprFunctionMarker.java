/*
 * Marker subtype of ExprNode that declares no methods of its own.
 */
package com.tibco.xml.xquery.expr;

public interface ExprFunctionMarker extends ExprNode {
    //empty
}
