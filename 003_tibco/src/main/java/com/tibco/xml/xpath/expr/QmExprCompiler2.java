package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * Defines the interface onto an object that can compile a model expression
 * into an unlinked Expr tree.
 *
 */

public interface QmExprCompiler2 {

	/**
	 * Compile the expression.
	 * 
	 * @return an expression, whose state can be modified by a subsequent call to
	 *         Expr.link
	 * @throws ExprException
	 */
	public Expr compileNoLink(QmExpr qmExpr, QmExprContext context) throws ExprException;
}
