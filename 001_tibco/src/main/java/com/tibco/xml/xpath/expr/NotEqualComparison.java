/*
 * Value comparison reported as "ne", built on SequenceComparisonExpr with the shared not-equals
 * operator.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;

class NotEqualComparison extends SequenceComparisonExpr {


	public String getOperator() {
		return "ne";
	}

	public NotEqualComparison(Expr lhs, Expr rhs) {
		super (lhs, rhs, NotEqualsOperator.getInstance());
	}

}
