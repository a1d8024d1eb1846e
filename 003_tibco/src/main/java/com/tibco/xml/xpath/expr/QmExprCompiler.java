package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprContext;

/**
 * Defines the interface onto an object that can compile a model expression into an Expr tree.
 *
 */

public interface QmExprCompiler {

	/**
	 * @return an expression, whose state can be modified by a subsequent call to link
	 * @throws ExprException
	 */
	public Expr compile(QmExpr qmExpr, QmExprContext context) throws ExprException;
}
