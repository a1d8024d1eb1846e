/*
 * Expression type that accepts a piece of text through setText.
 */
package com.tibco.xml.xquery.printer;

import com.tibco.xml.xquery.expr.ExprType;

public interface TextSetter extends ExprType
{
	public void setText(String text);
}
