package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

/**
 * Expression with left and right operands.
 */
interface HasOperands extends Expr {
    
    /**
     * Operand on the left of the operator; getRight returns the other.
     */
    public Expr getLeft();
    
    public Expr getRight();
}
