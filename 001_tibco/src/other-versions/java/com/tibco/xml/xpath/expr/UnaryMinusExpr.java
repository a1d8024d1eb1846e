/*
 * Negates a single value. The operand's typed value is promoted toward number and then negated
 * through XmlOperandUnaryMinus. An empty operand gives an empty sequence, and only the first atom
 * is used.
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
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;

final class UnaryMinusExpr extends StreamingExpr implements Expr {
	
	private final Expr operand;
	
	public void link(FunctionCallFactory functionCallFactory) {
		this.operand.link(functionCallFactory);
	}

	/**
	 * Plan output is not supported and always throws.
	 */
	public void showplan(XmlContentHandler out, QueryLanguage queryLanguage) {
		throw new UnsupportedOperationException(getClass().getName());
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		final XmlTypedValue tv = this.operand.typedValue(focus, context);
		if (tv.isEmpty()) {
			return AtomSequence.EMPTY;
		}
		final XmlAtomicValue value = tv.getAtom(0);
		try {
			// Promotion can fail with a cast exception, which the outer catch rethrows as
			// ExprException.
			XmlAtomicValue positiveNumber = XmlSequenceSupport.promote(value, UT.NUMBER, context);
			XmlUberType type = positiveNumber.getUberType();
			// Boolean results are mapped directly: true gives -1 and false gives 0, so negating
			// true yields the double -1.
			if (UT.BOOLEAN == type || type.isA(UT.BOOLEAN)) {
				return positiveNumber.castAsBoolean() ? XsDouble.ONE.negative() : XsDouble.ZERO;
			}
			try {
				// Values that cannot be negated surface here as ClassCastException. They are
				// reported as an ExprException that includes the value's display string.
				XmlOperandUnaryMinus negatable = (XmlOperandUnaryMinus)positiveNumber;
				return negatable.negative();
			}
			catch (ClassCastException e) {
				throw new ExprException("operand "
										+ XmlTypedValueSupport.getDisplayString(positiveNumber)
										+ " does not support unary minus.");
			}
		}
		catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}
	
	public UnaryMinusExpr(Expr operand) {
		this.operand = operand;
	}

}
