package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Optimized comparison expression implementation that uses general comparison rules where the LHS is a string and the
 * RHS is a string value.
 * 
 */
final class StringStringComparison extends BinaryBooleanExpr {

	private final ComparisonOperator operator;

	public StringStringComparison(Expr lhs, Expr rhs, ComparisonOperator operator) {
		super(lhs, rhs);
		this.operator = operator;
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Both sides are reduced to strings, LHS first, and both are always evaluated before the
		// operator compares them.
		return operator.compare(lhs.stringValue(focus, context), rhs.stringValue(focus, context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Same computation as booleanValue. Keep the two in step.
		return operator.compare(lhs.stringValue(focus, context), rhs.stringValue(focus, context));
	}

}
