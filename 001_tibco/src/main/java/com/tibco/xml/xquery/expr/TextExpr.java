/*
 * Expression node holding plain String text, with a getter and a setter.
 */
package com.tibco.xml.xquery.expr;

public interface TextExpr extends ExprNode {

    public String getText();

    public void setText(final String text);

}
