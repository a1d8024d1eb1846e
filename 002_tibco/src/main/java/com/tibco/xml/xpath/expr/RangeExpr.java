package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * The "to" range expression.
 */
final class RangeExpr extends BinaryExpr {
	
	/**
	 * @param lhs the start value
	 * @param rhs the end value
	 */
	public RangeExpr(Expr lhs, Expr rhs) {
		super(lhs, rhs);
	}

	@Override
	public String getOperatorSymbol() {
		return "to";
	}
	
	/**
	 * Generates the sequence of values from the start value to the end value.
	 */
	public XmlSequence execute(final ExprFocus focus, ExprContext context) throws ExprException {
		// Both bounds are evaluated in full, start before end, and passed on as sequences. All
		// range rules are left to RangeSupport.evaluate.
		XmlSequence min = lhs.execute(focus, context);
		XmlSequence max = rhs.execute(focus, context);
		return RangeSupport.evaluate(min, max, context);
	}
}
