package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Optimized comparison expression implementation that uses general comparison rules where the LHS is a double and the
 * RHS is a string.
 * 
 */
final class DoubleStringComparison extends BinaryBooleanExpr {

	private final ComparisonOperator operator;

	public DoubleStringComparison(Expr lhs, Expr rhs, ComparisonOperator operator) {
		super(lhs, rhs);
		this.operator = operator;
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// The LHS is reduced to a double before the RHS is reduced to a string. Both are always
		// evaluated, and the pair is handed to the operator.
		return operator.compare(lhs.doubleValue(focus, context), rhs.stringValue(focus, context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Same computation as booleanValue. Keep the two in step.
		return operator.compare(lhs.doubleValue(focus, context), rhs.stringValue(focus, context));
	}

}
