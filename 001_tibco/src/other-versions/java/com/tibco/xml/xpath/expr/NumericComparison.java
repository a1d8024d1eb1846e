/*
 * Compares two operands as numbers: each side is evaluated to a double and the comparator decides.
 * As a result, booleanValue and effectiveBooleanValue return the same result.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

final class NumericComparison extends BinaryExpr {

	private final ComparisonOperator comparator;

	public boolean booleanValue(ExprFocus focus, ExprContext runtimeContext)
			throws ExprException {
		// The left operand is evaluated before the right. For example, with a less-than
		// comparator, 2 and 3 give true.
		return comparator.compareNumbers(this.lhs.doubleValue(focus,
				runtimeContext), this.rhs.doubleValue(focus, runtimeContext));
	}

	public boolean effectiveBooleanValue(ExprFocus focus,
			ExprContext runtimeContext) throws ExprException {
		return comparator.compareNumbers(this.lhs.doubleValue(focus,
				runtimeContext), this.rhs.doubleValue(focus, runtimeContext));
	}

	public NumericComparison(Expr lhs, Expr rhs,
			ComparisonOperator comparator) {
		super(lhs, rhs);
		this.comparator = comparator;
	}

}
