package com.tibco.xml.xquery.model;

/**
 * An Expr with two operands; getQmChildren returns the left operand first, then the right.
 */
public interface QmBinaryExpr extends QmExpr
{
    /**
     * @return the operator of this binary Expr
     */
    public QmOperator getOperator();
}
