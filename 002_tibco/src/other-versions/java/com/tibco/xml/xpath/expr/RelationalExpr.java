/*
 * Evaluates ordering comparisons between two operands. Both are evaluated to typed values, and an
 * empty operand gives false at once. Otherwise both sides are converted to numbers with NumberFn
 * and compared. Subclasses choose the operator by supplying the compareTo result they expect and
 * by saying whether equality also satisfies it.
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

abstract class RelationalExpr extends BinaryExpr {

	public RelationalExpr(Expr lhsExpr, Expr rhsExpr) {
		super(lhsExpr, rhsExpr);
	}
	
	/**
	 * When this returns true, a compareTo result of 0 also satisfies the operator.
	 */
	abstract boolean isInclusive();
	
	/**
	 * Defines the return value from comparing two numbers
	 */
	abstract int expectedComparison();
	
	public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
		// Both operands are evaluated before either one is checked for emptiness.
		XmlTypedValue lhsTV = lhs.typedValue(focus, exprContext);
		XmlTypedValue rhsTV = rhs.typedValue(focus, exprContext);
		if (lhsTV.isEmpty()) {
			return XsBoolean.FALSE; // quick shortcut
		} else if (rhsTV.isEmpty()) {
			return XsBoolean.FALSE; // another quick shortcut
		}
		// Only the first atom of the left operand is inspected to choose a branch, and each branch
		// that returns converts both whole typed values with NumberFn in the same way.
		XmlAtomicValue lv = lhsTV.getAtom(0);
		if (lv.isA(UT.BOOLEAN)) {
			return XsBoolean.create(compareNumbers(NumberFn.evaluate(lhsTV, exprContext.getLoadConfig(), exprContext.isLegacyMode()), 
					NumberFn.evaluate(rhsTV, exprContext.getLoadConfig(), exprContext.isLegacyMode()), isInclusive(),
					expectedComparison()));
		} else if (lv.isA(UT.DOUBLE)) {
			return XsBoolean.create(compareNumbers(NumberFn.evaluate(lhsTV, exprContext.getLoadConfig(), exprContext.isLegacyMode()), 
					NumberFn.evaluate(rhsTV, exprContext.getLoadConfig(), exprContext.isLegacyMode()), isInclusive(),
					expectedComparison()));
		} else if (lv.isA(UT.STRING)) {
			return XsBoolean.create(compareNumbers(NumberFn.evaluate(lhsTV, exprContext.getLoadConfig(), exprContext.isLegacyMode()), 
					NumberFn.evaluate(rhsTV, exprContext.getLoadConfig(), exprContext.isLegacyMode()), isInclusive(),
					expectedComparison()));
		} else if (lhsTV.isEmpty()) {
			throw new RuntimeException("Illegal: RelationalExpr, where type(lhs)=" + lhsTV + ", type(rhs)=" + rhsTV);
		} else {
			return XsBoolean.create(compareNumbers(NumberFn.evaluate(lhsTV, exprContext.getLoadConfig(), exprContext.isLegacyMode()), 
					NumberFn.evaluate(rhsTV, exprContext.getLoadConfig(), exprContext.isLegacyMode()), isInclusive(),
					expectedComparison()));
		}
	}

	/**
	 * The comparison check for the operator
	 * @return true if the operator is satisfied between lhs and rhs
	 */
	private boolean compareNumbers(XsNumber lhs, XsNumber rhs, boolean isInclusive, int expectedResult) {
		// Suppose expectedComparison() returns 1, isInclusive() returns true and both operands are
		// 3. comp is then 0, which fails the first test but passes the inclusive one, so the
		// result is true; with isInclusive() false it would be false.
		int comp = lhs.compareTo(rhs);
		// The expected value is matched exactly, so it must equal the value compareTo returns, not
		// just have the same sign.
		if (expectedResult == comp) {
			return true;
		}
		if (isInclusive) {
			return comp == 0;
		}
		return false;
	}
}
