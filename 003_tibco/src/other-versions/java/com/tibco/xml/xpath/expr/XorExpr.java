package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * The evaluation of an XOR expression.
 *
 */
class XorExpr extends BinaryExpr {

	/**
	 * Create a new {@link XorExpr}
	 */
	public XorExpr(Expr left, Expr right) {
		super(left, right);
	}
	
	public String operatorSymbol() {
		return "xor";
	}
	
	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		return (evaluateXor(focus, context)) ? XsBoolean.TRUE : XsBoolean.FALSE;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#booleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateXor(focus, context);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateXor(focus, context);
	}

	/**
	 * Evaluates _left_ xor _right_.
	 * <p/>
	 * Errors raised by either argument are propagated.
	 */
	private boolean evaluateXor(ExprFocus focus, ExprContext context) throws ExprException {
		// There is no short cut: the result depends on both sides, so both are evaluated. Left
		// runs first, so an error from left is raised before right is evaluated.
		if (left.effectiveBooleanValue(focus, context)) {
			// The result is true only when exactly one side is true: true xor false gives true,
			// and true xor true gives false.
			return right.effectiveBooleanValue(focus, context) ? false : true;
		} else {
			return right.effectiveBooleanValue(focus, context) ? true : false;
		}
	}
}
