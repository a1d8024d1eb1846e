package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Optimized comparison expression implementation that uses general comparison rules where the LHS is a string and the
 * RHS is a double.
 * 
 */
final class StringDoubleComparison extends BinaryBooleanExpr {

	private final ComparisonOperator operator;

	public StringDoubleComparison(Expr lhs, Expr rhs, ComparisonOperator operator) {
		super(lhs, rhs);
		this.operator = operator;
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// The LHS is reduced to a string before the RHS is reduced to a double. Both are always
		// evaluated, with no short cut.
		return operator.compare(lhs.stringValue(focus, context), rhs.doubleValue(focus, context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Same computation as booleanValue. Keep the two in step.
		return operator.compare(lhs.stringValue(focus, context), rhs.doubleValue(focus, context));
	}

}
