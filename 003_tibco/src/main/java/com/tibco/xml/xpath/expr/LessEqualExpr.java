/*
 * Pairs two operand expressions with the LessEqualOps singleton and reports the symbol le.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

class LessEqualExpr extends UnsupportedComparisonExpr {
	public LessEqualExpr(Expr lhs, Expr rhs) {
		super(lhs, rhs, LessEqualOps.getInstance());
	}

	public String getOperatorSymbol() {
		return "le";
	}
}
