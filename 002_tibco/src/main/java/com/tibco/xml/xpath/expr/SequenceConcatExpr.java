package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Expression implementing the "," (comma) operator.
 * 
 */
final class SequenceConcatExpr extends BinaryExpr {
	/**
	 * Constructor
	 * 
	 * @param lhs
	 *            Non-null
	 * @param rhs
	 *            Non-null
	 */
	public SequenceConcatExpr(Expr lhs, Expr rhs) {
		super(lhs, rhs);
	}

	@Override
	public String getOperatorSymbol() {
		return ",";
	}

	/**
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(final ExprFocus focus, final ExprContext context) throws ExprException {
		// Both operands are always evaluated, left first, even when one of them turns out empty,
		// so an error raised by the right side still surfaces.
		final XmlSequence lhsSeq = lhs.execute(focus, context);
		final XmlSequence rhsSeq = rhs.execute(focus, context);

		// If either operand is empty, return the other.
		final int lhsSize;
		// An empty operand returns the other operand's sequence object itself, with no new
		// sequence built. For example, () , (1, 2) yields the right-hand sequence as is.
		if ((lhsSize = lhsSeq.size()) == 0) {
			return rhsSeq;
		}
		final int rhsSize;
		if ((rhsSize = rhsSeq.size()) == 0) {
			return lhsSeq;
		}

		// Concatenate the two sequences as an items sequence.
		final ItemSequence concat = new ItemSequence();
		// Left items come before right items, and duplicates are kept. For example, (1, 2) , (2)
		// gives three items: 1, 2, 2.
		for (int i = 0; i < lhsSize; i++) {
			concat.add(lhsSeq.getItem(i));
		}
		for (int i = 0; i < rhsSize; i++) {
			concat.add(rhsSeq.getItem(i));
		}

		return concat;
	}
}
