/*
 * Binds the ge symbol to the GreaterOrEqualComparison singleton used by the base comparison.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

class GreaterEqualExpr extends UnsupportedComparisonExpr {
	public GreaterEqualExpr(Expr lhs, Expr rhs) {
		super(lhs, rhs, GreaterOrEqualComparison.getInstance());
	}

	public String getOperatorSymbol() {
		return "ge";
	}
}
