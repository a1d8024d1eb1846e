/*
 * Supplies every value conversion of a boolean-typed expression by deriving it from
 * effectiveBooleanValue, which comes from the subclass. Each call evaluates the expression again,
 * and no result is cached. The shared XsBoolean constants stand for the result. The numeric and
 * binary casts turn cast failures into ExprException.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlBoolean;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.xquery.BooleanExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

/**
 * A superclass for any boolean-typed expression that does not override every single Expr method.<br>
 * For boolean-typed expressions, this class implements more methods.
 *
 */

public abstract class AbstractBooleanTypeExpr implements BooleanExpr, Expr {

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
		// Returns a shared constant rather than a new object, so every true result is the same
		// XsBoolean.TRUE instance.
		return effectiveBooleanValue(focus, context) ? XsBoolean.TRUE : XsBoolean.FALSE;
	}
	
	/**
	 * Private helper behind the cast-based conversions below; it evaluates the expression afresh
	 * on every call.
	 */
	private XmlBoolean asXmlBoolean(ExprFocus focus, ExprContext context) throws ExprException {
		return effectiveBooleanValue(focus, context) ? XsBoolean.TRUE : XsBoolean.FALSE;
	}
	
	@Override
	public void execute(ExprFocus focus, ExprContext context,
			XmlSequenceHandler cbh) throws ExprException, SAXException {
		// Streams the result to the handler as a single atom instead of building a sequence first.
		if (effectiveBooleanValue(focus, context)) {
			cbh.atom(XsBoolean.TRUE);
		} else {
			cbh.atom(XsBoolean.FALSE);
		}
	}

	@Override
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
		return effectiveBooleanValue(focus, context) ? XsBoolean.TRUE : XsBoolean.FALSE;
	}

	@Override
	public void typedValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler cbh) throws ExprException, SAXException {
		if (effectiveBooleanValue(focus, context)) {
			cbh.atom(XsBoolean.TRUE);
		} else {
			cbh.atom(XsBoolean.FALSE);
		}
	}

	@Override
	public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			// XmlBoolean.castAsDouble does the conversion; a cast failure is rewrapped so callers
			// only handle ExprException.
			return asXmlBoolean(focus, context).castAsDouble();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}

	@Override
	public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			return asXmlBoolean(focus, context).castAsInt();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}

	@Override
	public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
		return asXmlBoolean(focus, context).castAsString();
	}

	@Override
	public void stringValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler cbh) throws ExprException, SAXException {
		// Emits the string form as text, not as an atom, unlike the execute and typedValue
		// streaming methods above.
		cbh.text(stringValue(focus, context), false);
	}

	@Override
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			// Binary conversions go through the same boolean cast path, and their failures are
			// wrapped the same way.
			return asXmlBoolean(focus, context).castAsBase64Binary();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}

	@Override
	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			return asXmlBoolean(focus, context).castAsHexBinary();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}
}
