package com.tibco.xml.xquery.model;

/**
 * An Expr with three operands.
 */
public interface QmTernaryExpr extends QmExpr
{
	/**
	 * @return the operator of this tertiary Expr
	 */
	public QmOperator getOperator();
	
}
