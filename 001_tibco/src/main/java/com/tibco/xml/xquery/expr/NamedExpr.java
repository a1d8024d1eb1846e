/*
 * Payload-carrying expression that also exposes a string label.
 */
package com.tibco.xml.xquery.expr;

public interface NamedExpr extends ExprCarrier {
    String getLabel();
}
