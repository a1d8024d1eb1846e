package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

/**
 * Supplies an expression's operands.
 */

interface OperandsProvider {    
    /**
     * Returns the operands of the implementing expression as an array.
     */
    public Expr[] getOperands();  
 }
