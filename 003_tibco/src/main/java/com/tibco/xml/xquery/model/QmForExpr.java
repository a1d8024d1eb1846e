package com.tibco.xml.xquery.model;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * A "For" expression.
 */
public interface QmForExpr extends QmExpr {

	/**
	 * @return the name of the variable to bind
	 */
	public ExpandedName getVarName();
	
	/**
	 * @param varName the name of the variable to bind
	 */
	public void setVarName(ExpandedName varName);
}
