/*
 * Holds a constant integer. The XsInteger is given directly or built from a BigInteger, and it
 * serves both as the constant sequence and as the result of execute, ignoring the focus and the
 * context.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

import java.math.BigInteger;

/**
 * The integer literal expression evaluates to its constant integer value.
 */
final class IntegerLiteralExpr extends ConstantExpr {
	private final XsInteger value;

	public IntegerLiteralExpr(XsInteger newValue) {
		value = newValue;
	}

	public IntegerLiteralExpr(BigInteger newValue) {
		// A BigInteger argument is wrapped once at construction, so evaluation never converts.
		value = new XsInteger(newValue);
	}

	@Override
	protected XmlSequence sequence() {
		return value;
	}

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) {
		return value;
	}
}
