/*
 * Implements the | operator. Both operands are evaluated against the same focus, left then right,
 * and the two sequences are passed to SequenceUnion.union to be merged.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

class UnionExpr extends BinaryOperatorExpr implements ExprSupport {

	public String getOperator() {
		return "|";
	}

	public XmlSequence execute(ExprFocus focus, ExprContext runtimeContext) throws ExprException {
		final XmlSequence leftSeq = lhs.execute(focus, runtimeContext);
		final XmlSequence rightSeq = rhs.execute(focus, runtimeContext);
		return SequenceUnion.union(leftSeq, rightSeq);
	}

	public UnionExpr(Expr lhs, Expr rhs) {
		super(lhs, rhs);
	}
}
