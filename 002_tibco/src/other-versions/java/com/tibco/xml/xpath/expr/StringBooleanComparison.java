package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Optimized comparison expression implementation that uses general comparison rules where the LHS is a string and the
 * RHS is an effective boolean value.
 * 
 */
final class StringBooleanComparison extends BinaryBooleanExpr {

	private final ComparisonOperator operator;

	public StringBooleanComparison(Expr lhs, Expr rhs, ComparisonOperator operator) {
		super(lhs, rhs);
		this.operator = operator;
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// The string LHS is evaluated before the effective boolean value of the RHS. Both are
		// always evaluated, and exceptions propagate unchanged.
		return operator.compare(lhs.stringValue(focus, context), rhs.effectiveBooleanValue(focus, context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Same computation as booleanValue. Keep the two in step.
		return operator.compare(lhs.stringValue(focus, context), rhs.effectiveBooleanValue(focus, context));
	}

}
