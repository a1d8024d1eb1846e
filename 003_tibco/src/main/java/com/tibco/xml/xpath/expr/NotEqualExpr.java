/*
 * Pairs two operand expressions with the NotEqualOps singleton and reports the symbol ne.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

class NotEqualExpr extends UnsupportedComparisonExpr {
	public NotEqualExpr(Expr lhs, Expr rhs) {
		super(lhs, rhs, NotEqualOps.getInstance());
	}

	public String getOperatorSymbol() {
		return "ne";
	}
}
