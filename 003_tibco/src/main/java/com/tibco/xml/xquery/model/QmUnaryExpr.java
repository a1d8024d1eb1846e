package com.tibco.xml.xquery.model;

/**
 * An Expr with a single operand.
 */
public interface QmUnaryExpr extends QmExpr
{
	/**
	 * @return the operator, defining the type of Expr that this is, of this unary Expr
	 */
	public QmOperator getOperator();
	
}
