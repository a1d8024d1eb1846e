/*
 * An item test holding both an ExpandedName and a string literal expression, each with its own
 * getter and setter.
 */
package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.ExpandedName;

public interface QmProcessingInstructionNodeTestExpr extends QmItemTestExpr
{
	public ExpandedName getName();

	public void setName(ExpandedName name);
	
	public QmStringLiteralExpr getStringValue();
	
	public void setStringValue(QmStringLiteralExpr stringValue);
}
