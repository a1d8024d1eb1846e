/*
 * Pairs two operands with the LessThanOps singleton and reports lt through operatorName.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

class LessThanExpr extends UnsupportedComparisonExpr {
	public LessThanExpr(Expr lhs, Expr rhs) {
		super(lhs, rhs, LessThanOps.getInstance());
	}

	public String operatorName() {
		return "lt";
	}
}
