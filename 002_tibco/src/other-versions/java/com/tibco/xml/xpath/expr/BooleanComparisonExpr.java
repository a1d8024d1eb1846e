package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Expression comparing the effective boolean values of both operands with a comparison operator.
 * 
 */
final class BooleanComparisonExpr extends BinaryBooleanExpr {
	/**
	 * The operator is applied to two boolean values here, never to the operands' raw sequences.
	 */
	private final ComparisonOperator op;
	/**
	 * Constructor
	 * 
	 * @param lhs
	 *            Non-null
	 * @param rhs
	 *            Non-null
	 * @param op
	 *            Non-null
	 */
	public BooleanComparisonExpr(Expr lhs, Expr rhs, ComparisonOperator op) {
		super(lhs, rhs);
		this.op = op;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#booleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean booleanValue(ExprFocus focus, ExprContext ec) throws ExprException {
		// Both operands are reduced to effective boolean values, left first, and then compared
		// with the operator.
		return op.compare(lhs.effectiveBooleanValue(focus, ec), rhs.effectiveBooleanValue(focus, ec));
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean effectiveBooleanValue(final ExprFocus focus, final ExprContext ec) throws ExprException {
		// This gives the same result as booleanValue. A change to one must be mirrored in the
		// other.
		return op.compare(lhs.effectiveBooleanValue(focus, ec), rhs.effectiveBooleanValue(focus, ec));
	}

}
