package com.tibco.xml.xpath.expr;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Expression implementing a comparison that takes the lhs as a boolean and the rhs as a double,
 * and compares them with the given comparison operator.
 */
final class BooleanDoubleComparisonExpr extends BinaryBooleanExpr {
	/**
	 * The operator is used with a boolean on the left and a double on the left's opposite side
	 * only.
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
	public BooleanDoubleComparisonExpr(Expr lhs, Expr rhs, ComparisonOperator op) {
		super(lhs, rhs);
		this.op = op;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#booleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean booleanValue(ExprFocus focus, ExprContext ec) throws ExprException {
		// The left operand is reduced to its effective boolean value and the right to a double.
		// The operator's boolean-and-double comparison decides how the two relate.
		return op.compare(lhs.effectiveBooleanValue(focus, ec), rhs.doubleValue(focus, ec));
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean effectiveBooleanValue(final ExprFocus focus, final ExprContext ec) throws ExprException {
		// This gives the same result as booleanValue. A change to one must be mirrored in the
		// other.
		return op.compare(lhs.effectiveBooleanValue(focus, ec), rhs.doubleValue(focus, ec));
	}

}
