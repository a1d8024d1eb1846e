package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Logical AND expression.
 * 
 */
class AndExpr extends BinaryExpr {

	public AndExpr(Expr operand1, Expr operand2) {
		super(operand1, operand2);
	}

	@Override
	public String getOperatorSymbol() {
		return "and";
	}

	/**
	 * Evaluate the AND expression.
	 * 
	 * @param focus 
	 * @param context 
	 * @return true or false as a boolean sequence
	 * @throws ExprException
	 */
	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		boolean result = evaluateAnd(focus, context);
		return result ? XsBoolean.TRUE : XsBoolean.FALSE;
	}

	/**
	 * Evaluate the AND expression and return the result as an effective boolean truth value.
	 * 
	 * @param focus 
	 * @param context 
	 * @return the boolean truth value of the AND operation
	 * @throws ExprException if an error occurs evaluating the AND expression
	 */
	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateAnd(focus, context);
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateAnd(focus, context);
	}

	/**
	 * A false LHS returns false without evaluating the RHS. When the LHS throws, the RHS is
	 * evaluated inside the catch, so an exception from the RHS replaces the LHS error.
	 */
	private boolean evaluateAnd(ExprFocus focus, ExprContext context) throws ExprException {
		boolean value;
		try {
			value = lhs.effectiveBooleanValue(focus, context);
			if (!value) {
				return false;
			}
		} catch (ExprException ee) {
			//An error in the lhs is rethrown if the rhs is true or in legacy mode;
			//otherwise a false rhs makes the whole expression false.
			if(rhs.effectiveBooleanValue(focus, context)){
				// A true RHS cannot decide the result, so the LHS error must surface.
				throw ee;
			}else{
				if(context.isLegacyMode()){
					throw ee;
				}else{
					return false;
				}
			}
		}
		// This point is reached only with a true LHS, so the RHS alone decides the result.
		return rhs.effectiveBooleanValue(focus, context);
	}

}
