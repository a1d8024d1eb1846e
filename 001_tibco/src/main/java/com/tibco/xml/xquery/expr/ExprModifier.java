/*
 * Marker subtype of ExprNode that declares no additional methods.
 */
package com.tibco.xml.xquery.expr;

public interface ExprModifier extends ExprNode {
    //empty
}
