package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * 
 * 
 * @xslt.class
 *             short='Performs "and" operation on boolean arguments'
 */
/*package*/class AndExpr extends BinaryExpr {

	/**
	 * @param lhs
	 * @param rhs
	 */
	public AndExpr(Expr lhs, Expr rhs) {
		super(lhs, rhs);
	}

	@Override
	public String getOperatorName() {
		return "and";
	}

	/**
	 * @see Expr#execute(ExprFocus, ExprContext)
	 */
	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context)
			throws ExprException {
		// The result is one of the shared XsBoolean constants.
		return evaluateShortCircuit(focus, context)?XsBoolean.TRUE:XsBoolean.FALSE;
	}

	/**
	 * @see Expr#effectiveBooleanValue(ExprFocus,
	 *      ExprContext)
	 */
	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		return evaluateShortCircuit(focus, context);
	}

	/**
	 * @see Expr#booleanValue(ExprFocus,
	 *      ExprContext)
	 */
	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		return evaluateShortCircuit(focus, context);
	}

	/**
	 * If either operand path expression raises an error [err:XPTY0004] or
	 * [err:FORG0006] and the other operand path expression returns false, the
	 * and-expression may return false or raise the error.
	 * 
	 * @param focus
	 * @param context
	 * @throws ExprException
	 */
	private boolean evaluateShortCircuit(ExprFocus focus, ExprContext context)
			throws ExprException {
		// If the first value is false, return false; otherwise return the
		// second value. If the first one raises an exception, that exception
		// is rethrown when the second value is true or in legacy mode;
		// otherwise false is returned.
		boolean lhbv;
		try {
			// When the left side is false the right side is never evaluated, so its errors and
			// side effects do not occur.
			lhbv = this.lhs.effectiveBooleanValue(focus, context);
			if (!lhbv) // Lhs false so the result is false
				return false;
		} catch (ExprException e) {
			// A left error is settled by the right side. If the right side is true, the result
			// depends on the failed left, so the error is rethrown. An error from the right side
			// here propagates instead.
			if (rhs.effectiveBooleanValue(focus, context))
				throw e;
			// Legacy mode always reports the left error, even when the right side is false.
			if (context.isLegacyMode()) throw e;
			return false; // Rhs is false so the result is false and the error
							// can be ignored
		}
		return rhs.effectiveBooleanValue(focus, context);
	}
}
