/*
 * Derives every conversion of an integer-typed expression from intValue, which subclasses supply.
 * Typed and sequence results wrap the int in a new XsInt on each call, and the streaming methods
 * pass that value to the handler as text.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

/**
 * A superclass for any integer-typed expression that does not override every single Expr method.<br>
 * For integer-typed expressions, this class implements more methods.
 *
 */

public abstract class AbstractIntegerTypeExpr implements Expr {

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// The sequence form is the same XsInt that typedValue builds, so overriding typedValue
		// changes execute too.
		return typedValue(focus, context);
	}

	@Override
	public void typedValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler cbh) throws ExprException, SAXException {
		cbh.text(typedValue(focus,context),false);
	}

	@Override
	public void execute(ExprFocus focus, ExprContext context,
			XmlSequenceHandler cbh) throws ExprException, SAXException {
		cbh.text(typedValue(focus,context),false);
	}

	@Override
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
		return new XsInt(intValue(focus,context));
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		// XsInt.castAsBoolean decides truth on the evaluated int, rather than a direct comparison
		// with zero here.
		return new XsInt(intValue(focus,context)).castAsBoolean();
	}

	@Override
	public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Widening an int to double is exact, so 2147483647 comes back as 2.147483647E9 with no
		// rounding.
		return intValue(focus,context);
	}
	
	@Override
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		// Uses Java's decimal form, so -42 becomes "-42" regardless of the context's legacy mode.
		return Integer.toString(intValue(focus,context));
	}

	@Override
	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			return new XsInt(intValue(focus,context)).castAsHexBinary();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}

	@Override
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			return new XsInt(intValue(focus,context)).castAsBase64Binary();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}
}
