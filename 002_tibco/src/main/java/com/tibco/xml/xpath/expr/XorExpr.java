package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Logical XOR expression.
 * 
 */
class XorExpr extends BinaryExpr {

	public XorExpr(Expr operand1, Expr operand2) {
		super(operand1,operand2);
	}

	@Override
	public String getOperatorSymbol() {
		return "xor";
	}

	/**
	 * Evaluate the XOR expression.
	 * 
	 * @param focus 
	 * @param context 
	 * @return true or false as a boolean sequence
	 * @throws ExprException
	 */
	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		boolean result = evaluateXor(focus, context);
		return result ? XsBoolean.TRUE : XsBoolean.FALSE;
	}

	/**
	 * Evaluate the XOR expression and return the result as an effective boolean truth value.
	 * 
	 * @param focus 
	 * @param context 
	 * @return the boolean truth value of the XOR operation
	 * @throws ExprException if an error occurs evaluating the XOR expression
	 */
	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateXor(focus, context);
	}

	/**
	 * Evaluate the XOR expression and return the result as an effective boolean truth value.
	 * 
	 * @param focus 
	 * @param context 
	 * @return the boolean truth value of the XOR operation
	 * @throws ExprException if an error occurs evaluating the XOR expression
	 */
	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		return evaluateXor(focus, context);
	}

	/**
	 * XOR cannot be decided from one side, so both operands are always evaluated, LHS first. Any
	 * exception from either side propagates unchanged.
	 */
	private boolean evaluateXor(ExprFocus focus, ExprContext context) throws ExprException {
		boolean b1 = lhs.effectiveBooleanValue(focus, context);
		// A true LHS gives the negated RHS, so true xor true is false. A false LHS gives the RHS
		// itself, so false xor true is true.
		if (b1)
			return !rhs.effectiveBooleanValue(focus, context);
		return rhs.effectiveBooleanValue(focus, context);
	}
}
