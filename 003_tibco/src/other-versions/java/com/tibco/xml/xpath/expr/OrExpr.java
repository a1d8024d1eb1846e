package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * The evaluation of an OR expression.
 */
class OrExpr extends BinaryExpr {
	
	/**
	 * Create a new {@link OrExpr}
	 */
	public OrExpr(Expr left, Expr right) {
		super(left, right);
	}
	
	public String operatorSymbol() {
		return "or";
	}
	
	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		return (evaluateOr(focus, context)) ? XsBoolean.TRUE : XsBoolean.FALSE;
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#booleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateOr(focus, context);
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateOr(focus, context);
	}

	/**
	 * Evaluates _left_ or _right_.
	 * <p/>
	 * If _left_ raises an error, _right_ is evaluated: when it is true the result is
	 * true, except in legacy mode where the error is rethrown; when it is false the
	 * error is rethrown. Errors raised by _right_ are propagated.
	 */
	private boolean evaluateOr(ExprFocus focus, ExprContext context) throws ExprException {
		// Left is evaluated first, and a true left returns at once without evaluating right.
		try {
			if (left.effectiveBooleanValue(focus, context)) {
				return true;
			}
		} catch (ExprException e) {
			// An error from left does not end evaluation; right decides what happens next. An
			// error raised here by right propagates in place of the left error.
			if (right.effectiveBooleanValue(focus, context)) {
				// In legacy mode a left error is never hidden, even when right is true.
				if( context.isLegacyMode()) {
					throw e;
				} else {
					return true;
				}
			}
			throw e;
		}
		// Reached only when left is false and raised no error.
		return right.effectiveBooleanValue(focus, context);
	}
}
