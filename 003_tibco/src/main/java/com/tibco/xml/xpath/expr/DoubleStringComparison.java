/*
 * Compares a left operand converted with doubleValue against a right operand taken as its string
 * value, using the stored operator. Both result methods are the same expression, so either may be
 * called with the same result.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Code for the comparison of a double to a string.
 */
final class DoubleStringComparison extends BinaryBooleanExpr {
	/**
	 * Supplies compareDoubleToString, whose argument order is double then string, matching lhs
	 * then rhs.
	 */
	private final ComparisonOp comparator;

	public DoubleStringComparison(Expr lhs, Expr rhs, ComparisonOp comparator) {
		super(lhs, rhs);
		this.comparator = comparator;
	}

	/**
	 * @see com.tibco.xml.xpath.expr.BinaryBooleanExpr#booleanValue(com.tibco.xml.xquery.ExprFocus,
	 *      com.tibco.xml.xquery.ExprContext)
	 */
	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		// Arguments are evaluated left to right, so an exception from lhs.doubleValue means
		// rhs.stringValue is never called.
		return comparator.compareDoubleToString(lhs.doubleValue(focus, context), rhs
				.stringValue(focus, context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		return comparator.compareDoubleToString(lhs.doubleValue(focus, context), rhs
				.stringValue(focus, context));
	}
}
