/*
 * Compares two operands, both taken as their string values, by passing them left then right to the
 * stored operator. Both result methods evaluate the same expression, so booleanValue and
 * effectiveBooleanValue always agree.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Code for the comparison of strings.
 */
final class StringStringComparison extends BinaryBooleanExpr {
	/**
	 * Supplies compareStrings; the operands go in left then right, so ordering operators see lhs
	 * first.
	 */
	private final ComparisonOp comparator;

	public StringStringComparison(Expr lhs, Expr rhs, ComparisonOp comparator) {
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
		// Arguments are evaluated left to right, so an exception from lhs.stringValue means rhs is
		// never evaluated.
		return comparator.compareStrings(lhs.stringValue(focus, context), rhs.stringValue(
				focus, context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		return comparator.compareStrings(lhs.stringValue(focus, context), rhs.stringValue(
				focus, context));
	}
}
