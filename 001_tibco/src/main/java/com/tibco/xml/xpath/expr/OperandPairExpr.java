package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

/**
 * Interface for an operator with two operands.
 */
interface OperandPairExpr extends Expr {
    
    /**
     * Left and right operands of the two-operand operator.
     */
    public Expr getLeft();
    
    public Expr getRight();

}
