package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Optimized comparison expression implementation that uses general comparison rules where the LHS is a double and the
 * RHS is an effective boolean.
 * 
 */
final class DoubleBooleanComparison extends BinaryBooleanExpr {

	private final ComparisonOperator operator;

	public DoubleBooleanComparison(Expr lhs, Expr rhs, ComparisonOperator operator) {
		super(lhs, rhs);
		this.operator = operator;
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Java evaluates arguments left to right, so the double LHS is computed before the RHS.
		// There is no short cut: both sides are always evaluated, and an exception from either
		// side propagates unchanged.
		return operator.compare(lhs.doubleValue(focus, context), rhs.effectiveBooleanValue(focus, context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Same computation as booleanValue. Keep the two in step.
		return operator.compare(lhs.doubleValue(focus, context), rhs.effectiveBooleanValue(focus, context));
	}

}
