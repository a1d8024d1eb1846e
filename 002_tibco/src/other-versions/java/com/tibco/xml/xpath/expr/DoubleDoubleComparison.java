package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Optimized comparison expression implementation that uses general comparison rules where the LHS is a double and the
 * RHS is a double.
 * 
 */
final class DoubleDoubleComparison extends BinaryBooleanExpr {

	private final ComparisonOperator operator;

	public DoubleDoubleComparison(Expr lhs, Expr rhs, ComparisonOperator operator) {
		super(lhs, rhs);
		this.operator = operator;
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Both operands are reduced to doubles and always evaluated, LHS first. The order matters
		// only when both sides can throw, because the LHS exception is the one seen.
		return operator.compare(lhs.doubleValue(focus, context), rhs.doubleValue(focus, context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Same computation as booleanValue. Keep the two in step.
		return operator.compare(lhs.doubleValue(focus, context), rhs.doubleValue(focus, context));
	}

}
