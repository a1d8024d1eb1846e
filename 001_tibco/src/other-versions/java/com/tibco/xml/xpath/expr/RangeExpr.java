/*
 * Evaluates a "to" range expression. Both operand expressions are executed with the same focus and
 * context, left before right, and RangeFunctions.evaluateRange turns the two resulting sequences
 * into the range.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

final class RangeExpr extends BinaryOperatorExpr {

	// ______________________________________________________________________
	// Method

	public String getOperator() {
		return "to";
	}
	
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		XmlSequence lhsItem = lhs.execute(focus, context);
		XmlSequence rhsItem = rhs.execute(focus, context);
		return RangeFunctions.evaluateRange(lhsItem, rhsItem, context);
	}

	// ______________________________________________________________________
	// Constructor / Destructor
	
	public RangeExpr(Expr lhs, Expr rhs) {
		super(lhs, rhs);
	}

}
