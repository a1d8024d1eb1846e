/*
 * Compares two operands, both converted with doubleValue, by passing them left then right to the
 * stored operator. The two result methods are identical, so booleanValue and effectiveBooleanValue
 * always agree.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Code for the comparison of doubles.
 */
final class DoubleDoubleComparison extends BinaryBooleanExpr {
	/**
	 * Supplies compareDoubles; because the operands go in left then right, ordering operators see
	 * lhs first.
	 */
	private final ComparisonOp comparator;

	public DoubleDoubleComparison(Expr lhs, Expr rhs, ComparisonOp comparator) {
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
		// The left operand is converted before the right one, and an ExprException from lhs stops
		// evaluation of rhs.
		return comparator.compareDoubles(lhs.doubleValue(focus, context), rhs.doubleValue(
				focus, context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		return comparator.compareDoubles(lhs.doubleValue(focus, context), rhs.doubleValue(
				focus, context));
	}
}
