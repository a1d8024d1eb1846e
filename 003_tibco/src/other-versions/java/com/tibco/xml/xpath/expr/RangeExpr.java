/*
 * Implements the 'to' operator. Both operands are evaluated with the same focus and context, and
 * RangeSupport then atomizes, floors and expands them into integers. For example, 2 to 4 gives 2,
 * 3, 4, and 4 to 2 gives 4, 3, 2.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Expression used by the 'to' operator.
 * 
 */
final class RangeExpr extends BinaryExpr {

	public RangeExpr(Expr left, Expr right) {
		super(left, right);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.xpath.expr.BinaryExpr#operatorSymbol()
	 */
	public String operatorSymbol() {
		return "to";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus,
	 *      com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// Both sides are always evaluated, left first, even when one of them turns out empty.
		return RangeSupport.evaluate(
				this.left.execute(focus, context), 
				this.right.execute(focus, context), 
				context);
	}

}
