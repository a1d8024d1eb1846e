/*
 * Implements unary minus. execute atomizes the operand through typedValue, promotes the first atom
 * to a number and returns its negation. A boolean gives -1.0 for true and 0.0 for false. A value
 * without unary minus support, or a failed cast, raises an ExprException. link only passes the
 * link context to the operand, and showplan is not supported.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlOperandUnaryMinus;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

final class NegateExpr extends XmlSequencePullExpr implements Expr {
	
	/**
	 * The expression being negated. It is linked through link and evaluated again on every execute
	 * call.
	 */
	private final Expr operand;
	
	
	public NegateExpr(Expr operand) {
		this.operand = operand;
	}
	
	public void link(ExprLinkContext context) {
		this.operand.link(context);
	}

	public void showplan(XmlContentHandler out, ExprPlanFormat format) {
		throw new UnsupportedOperationException(getClass().getName());
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
	 */
	public XmlSequence execute(ExprFocus focus, ExprContext context)
	throws ExprException {

		// Atomize operand
		XmlTypedValue operandValue = operand.typedValue(focus, context);

		// If the operand is an empty sequence then the expression is an empty sequence
		if (operandValue.isEmpty()) return AtomSequence.EMPTY;

		// Only the first atom is used; any later atoms in the operand's value are not examined.
		XmlAtomicValue atom = operandValue.getAtom(0);

		XmlAtomicValue nOperand = null;
		try {
			nOperand = XmlSequenceSupport.promote(atom, UT.NUMBER, context);

			XmlUberType ut = nOperand.getUberType();
			// Testing both identity and isA sends types derived from boolean down this branch too.
			if (UT.BOOLEAN == ut || ut.isA(UT.BOOLEAN)) {
				// True maps to -1.0 as a double. False maps to positive zero instead of negating
				// zero.
				return nOperand.castAsBoolean() ? XsDouble.ONE.negative() : XsDouble.ZERO;
			} else {
				try {
					// Values that cannot be negated are reported as an error
					XmlOperandUnaryMinus minusOperand = (XmlOperandUnaryMinus)nOperand;
					return minusOperand.negative();
				} catch (ClassCastException cce) {
					// Reached when the promoted value's class does not implement
					// XmlOperandUnaryMinus; the message shows the value's display string.
					throw new ExprException("operand "+XmlTypedValueSupport.getDisplayString(nOperand)+" does not support unary minus.");
				}
			}
		} catch (XmlAtomicValueCastException e) {
			// Failures from promotion or the boolean cast are wrapped, so callers only ever see
			// ExprException.
			throw new ExprException(e);
		}
	}

}
