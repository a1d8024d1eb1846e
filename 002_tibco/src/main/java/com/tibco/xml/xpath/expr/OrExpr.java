package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Logical OR expression.
 * 
 */
class OrExpr extends BinaryExpr {

	public OrExpr(Expr operand1, Expr operand2) {
		super(operand1,operand2);
	}

	
	@Override
	public String getOperatorSymbol() {
		return "or";
	}

	/**
	 * Evaluate the OR expression.
	 * 
	 * @param focus 
	 * @param context 
	 * @return true or false as a boolean sequence
	 * @throws ExprException
	 */
	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		boolean result = evaluateOr(focus, context);
		return result ? XsBoolean.TRUE : XsBoolean.FALSE;
	}

	/**
	 * Evaluate the OR expression and return the result as an effective boolean truth value.
	 * 
	 * @param focus 
	 * @param context 
	 * @return the boolean truth value of the OR operation
	 * @throws ExprException if an error occurs evaluating the OR expression
	 */
	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateOr(focus, context);
	}

	/**
	 * Evaluate the OR expression and return the result as an effective boolean truth value.
	 * 
	 * @param focus 
	 * @param context 
	 * @return the boolean truth value of the OR operation
	 * @throws ExprException if an error occurs evaluating the OR expression
	 */
	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateOr(focus, context);
	}

	/**
	 * A true LHS returns true without evaluating the RHS. When the LHS throws, the RHS is
	 * evaluated inside the catch, so an exception from the RHS replaces the LHS error.
	 */
	private boolean evaluateOr(ExprFocus focus, ExprContext context) throws ExprException {
		boolean value;
		try {
			value = lhs.effectiveBooleanValue(focus, context);
			if (value) {
				return true;
			}
		} catch (ExprException ee) {
			//An error in the lhs is ignored when the rhs is true, except in legacy mode.
			//If the rhs is false the error is rethrown.
			if(rhs.effectiveBooleanValue(focus, context)){
				if(context.isLegacyMode()){
					throw ee;
				}else{
					// Outside legacy mode a true RHS decides the result, so the LHS error is
					// dropped.
					return true;
				}
			}else{
				// A false RHS cannot decide the result, so the LHS error must surface.
				throw ee;
			}
		}
		// This point is reached only with a false LHS, so the RHS alone decides the result.
		return rhs.effectiveBooleanValue(focus, context);
	}
}
