/*
 * Evaluates both operands to typed values and returns false when either one is empty. Otherwise it
 * converts both to numbers with NumberFn, using the context's load config and legacy mode, and
 * compares them. A subclass chooses the operator through expectedComparison, the compareTo result
 * that counts as a match, and through includesEqual, which also accepts equality.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsNumber;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.impl.NumberFn;

/**
 * Relational comparison of two operands, evaluated as numbers.
 */
abstract class RelationalExpr extends BinaryExpr {

	public RelationalExpr(Expr lhs_, Expr rhs_) {
		super(lhs_, rhs_);
	}

	/**
	 * When true, a compareTo result of zero also counts as a match.
	 */
	abstract boolean includesEqual();
	/**
	 * The exact compareTo value that counts as success; any other value fails unless equality is
	 * included.
	 */
	abstract int expectedComparison();

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		XmlTypedValue lhs = left.typedValue(focus, context);
		XmlTypedValue rhs = right.typedValue(focus, context);
		
		// An empty operand makes the relation false, and this check comes before getAtom(0) so
		// that call always finds an atom.
		if (lhs.isEmpty() || rhs.isEmpty()) {
			return XsBoolean.FALSE;
		}
		
		// Only the first atom's type is inspected, but each branch passes the whole typed value to
		// NumberFn.
		XmlAtomicValue lhsValue = lhs.getAtom(0);

		if (lhsValue.isA(UT.BOOLEAN)) {
			return XsBoolean.create(compareNumbers(NumberFn.evaluate(lhs, context.getLoadConfig(), context.isLegacyMode()),
							NumberFn.evaluate(rhs, context.getLoadConfig(), context.isLegacyMode()),
							includesEqual(),
							expectedComparison()
						));
		}

		if (lhsValue.isA(UT.DOUBLE)) {
			return XsBoolean.create(compareNumbers(NumberFn.evaluate(lhs, context.getLoadConfig(), context.isLegacyMode()),
							NumberFn.evaluate(rhs, context.getLoadConfig(), context.isLegacyMode()),
							includesEqual(),
							expectedComparison()
						));
		}

		if (lhsValue.isA(UT.STRING)) {
			return XsBoolean.create(compareNumbers(NumberFn.evaluate(lhs, context.getLoadConfig(), context.isLegacyMode()),
							NumberFn.evaluate(rhs, context.getLoadConfig(), context.isLegacyMode()),
							includesEqual(),
							expectedComparison()
						));
		}

		if (lhs.isEmpty()) {
			throw new RuntimeException ("Illegal: RelationalExpr, where type(lhs)="
				 + lhs + ", type(rhs)=" + rhs);
		}

		return XsBoolean.create(compareNumbers(NumberFn.evaluate(lhs, context.getLoadConfig(), context.isLegacyMode()),
						NumberFn.evaluate(rhs, context.getLoadConfig(), context.isLegacyMode()),
						includesEqual(),
						expectedComparison()
					));
	}
	
	private boolean compareNumbers(XsNumber lhs, XsNumber rhs, boolean includesEqual, int expectedComparison) {
		// With expectedComparison 1 and includesEqual true, 3 against 3 gives compareTo 0. That
		// fails the first test, passes the equality test, and returns true.
		int comparison = lhs.compareTo(rhs);
		if (expectedComparison == comparison) {
			return true;
		} else if (includesEqual) {
			return comparison == 0 ? true : false;
		} else {
			return false;
		}
		
	}
	
}
