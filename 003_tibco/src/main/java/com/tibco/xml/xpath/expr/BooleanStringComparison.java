/*
 * Compares a left operand taken as its effective boolean value with a right operand taken as its
 * string value, through the stored operator. The two result methods are the same expression, so
 * they agree for any focus and context.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Code for the comparison of a boolean to a string.
 */
final class BooleanStringComparison extends BinaryBooleanExpr {
	/**
	 * Supplies compareBooleanToString; the boolean always comes from lhs and the string from rhs.
	 */
	private final ComparisonOp comparator;

	public BooleanStringComparison(Expr lhs, Expr rhs, ComparisonOp comparator) {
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
		// Arguments are evaluated left to right, so an ExprException from lhs means
		// rhs.stringValue is never called.
		return comparator.compareBooleanToString(lhs.effectiveBooleanValue(focus,
				context), rhs.stringValue(focus, context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		return comparator.compareBooleanToString(lhs.effectiveBooleanValue(focus,
				context), rhs.stringValue(focus, context));
	}
}
