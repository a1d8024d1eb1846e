/*
 * Compares a left operand taken as its string value with a right operand taken as its effective
 * boolean value, through the stored operator. The two result methods compute the same expression,
 * so they agree for any focus and context.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Code for the comparison of a string to a boolean.
 */
final class StringBooleanComparison extends BinaryBooleanExpr {
	/**
	 * Supplies compareStringToBoolean; the string always comes from lhs and the boolean from rhs,
	 * the mirror of BooleanStringComparison.
	 */
	private final ComparisonOp comparator;

	public StringBooleanComparison(Expr lhs, Expr rhs, ComparisonOp comparator) {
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
		// lhs.stringValue runs first, so if it throws, rhs is not evaluated.
		return comparator.compareStringToBoolean(lhs.stringValue(focus, context), rhs
				.effectiveBooleanValue(focus, context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		return comparator.compareStringToBoolean(lhs.stringValue(focus, context), rhs
				.effectiveBooleanValue(focus, context));
	}
}
