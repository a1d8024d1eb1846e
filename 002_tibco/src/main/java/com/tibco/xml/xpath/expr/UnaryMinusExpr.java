/*
 * Negates the value of one operand expression. The operand is atomized, its first atom is promoted
 * toward a number, and the promoted value is negated through the XmlOperandUnaryMinus interface.
 * link forwards to the operand; showplan is not supported and always throws.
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

/**
 * <b>Control arithmetic operations initiated by -</b><br/>
 * 
 */
final class UnaryMinusExpr extends XmlSequencePullExpr implements Expr {
	
	private final Expr operand;
		
	/**
	 * Constructor requires the operand to negate
	 * @param operand 
	 */
	public UnaryMinusExpr(Expr operand) {
		this.operand = operand;
	}
	
	public void link(ExprLinkContext handler) {
		operand.link(handler);
	}

	public void showplan(XmlContentHandler handler, ExprPlanFormat planType) {
		throw new UnsupportedOperationException(this.getClass().getName());
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// first reduce the operands to single values
		XmlTypedValue operandSequence = operand.typedValue(focus, context);
		// An empty operand yields an empty sequence rather than an error; when there are several
		// atoms, only the first is used.
		if (operandSequence.isEmpty())
			return AtomSequence.EMPTY;
		XmlAtomicValue operandValue = operandSequence.getAtom(0);
		
		// now promote untypedElement and simple types to number 
		try {
			XmlAtomicValue result = XmlSequenceSupport.promote(operandValue, UT.NUMBER, context);
			XmlUberType operandType = result.getUberType();
			// deal with true/false promotions
			if (UT.BOOLEAN == operandType || operandType.isA(UT.BOOLEAN)) {
				// A boolean operand maps true to -1 and false to XsDouble.ZERO without negating
				// it, so -true() gives -1.0 and -false() gives zero.
				return result.castAsBoolean() ? XsDouble.ONE.negative() : XsDouble.ZERO;
			}
			
			// now cast the result to XmlOperandUnaryMinus and negate
			try {
				// A promoted value that does not implement XmlOperandUnaryMinus surfaces here as a
				// ClassCastException, which is turned into an ExprException naming the value.
				XmlOperandUnaryMinus atomicValue = (XmlOperandUnaryMinus)result;
				return atomicValue.negative();			
			} catch (ClassCastException cce) {
				throw new ExprException("operand " + XmlTypedValueSupport.getDisplayString(result) + " does not support unary minus.");
			}
		} catch (XmlAtomicValueCastException ce) {
			// Promotion failures are also rethrown as ExprException, so callers see a single
			// exception type.
			throw new ExprException(ce);
		}
	}

}
