/*
 * Pairs two operands with the GreaterThanComparison singleton and reports gt through operatorName.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

class GreaterThanExpr extends UnsupportedComparisonExpr {
	public GreaterThanExpr(Expr lhs, Expr rhs) {
		super(lhs, rhs, GreaterThanComparison.getInstance());
	}

	public String operatorName() {
		return "gt";
	}
}
