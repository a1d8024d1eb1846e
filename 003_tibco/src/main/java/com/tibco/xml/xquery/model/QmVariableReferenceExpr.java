/*
 * An expression that refers to a variable by ExpandedName, with a getter and a setter.
 */
package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.ExpandedName;

public interface QmVariableReferenceExpr extends QmExpr
{
	public ExpandedName getVarName();
	
	public void setVarName(ExpandedName varName);
}
