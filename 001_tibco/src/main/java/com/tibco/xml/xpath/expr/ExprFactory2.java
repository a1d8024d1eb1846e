package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.expr.ExprContext2;

/**
 * Interface for the creation of expressions for built in function calls.
 */
public interface ExprFactory2 {
    /**
     * Creates an Expr for the builtin function call,
     * 
     * @param call the function call
     * @param extraArgs extra args to be added to the arguments of the function call
     * @return the created Expr
     * @throws ExprException if there is a problem creating the expression
     */
    Expr create(com.tibco.xml.xquery.expr.FunctionCall call, ExprContext2 extraArgs) throws ExprException;
}
