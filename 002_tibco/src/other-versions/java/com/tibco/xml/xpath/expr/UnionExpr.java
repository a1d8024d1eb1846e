/*
 * Evaluates the | operator. Both operand expressions run against the same focus and context, left
 * first, and UnionSupport combines the two resulting sequences into the returned one.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Expression using the Union (|) operator.
 * 
 */
class UnionExpr extends BinaryExpr implements Operator {

	public UnionExpr(Expr left, Expr right) {
		super(left, right);
	}

	@Override
	public String getOperatorSymbol() {
		return "|";
	}
	
	public XmlSequence execute(ExprFocus d, ExprContext c) throws ExprException {
		XmlSequence left = lhs.execute(d, c);
		XmlSequence right = rhs.execute(d, c);
		XmlSequence result = UnionSupport.evaluate(left, right);
		return result;
	}
}
