/*
 * Holds a constant double for an expression tree, and every evaluation answers from fixed fields
 * without reading the focus or the context. Each constructor sets both a primitive double and a
 * matching XsDouble atom. The sequence and typed-value forms hand out the atom, and the streaming
 * forms emit it as text. doubleValue returns the primitive, and stringValue formats the primitive
 * through the XPath 1.0 serializer. The boolean, int and binary conversions cast the atom and
 * rewrap any cast failure as ExprException.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

/**
 * A constant expression holding a double value.
 */
final class DoubleLiteralExpr2 extends SequenceOutputExpr {
	/**
	 * Primitive copy of the value; doubleValue and stringValue read this instead of casting the
	 * atom.
	 */
	private final double number;
	/**
	 * Atom form of the same value; the constructors keep it in step with number.
	 */
	private final XsDouble atom;

	/**
	 * Builds the atom from the primitive, so both fields describe the same value.
	 */
	public DoubleLiteralExpr2(double double1) {
		this.number = double1;
		this.atom = XsDouble.makeDouble(this.number);
	}

	/**
	 * The boxed value is unboxed first, so a null argument throws NullPointerException here.
	 */
	public DoubleLiteralExpr2(Double double1) {
		this.number = double1.doubleValue();
		this.atom = XsDouble.makeDouble(this.number);
	}

	/**
	 * Keeps the given atom as is and takes the primitive from it by casting once at construction.
	 */
	public DoubleLiteralExpr2(XsDouble atom1) {
		this.number = atom1.castAsDouble();
		this.atom = atom1;
	}

	@Override
	protected XmlSequence getItems() {
		return atom;
	}

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) {
		return atom;
	}

	@Override
	public void execute(ExprFocus focus, ExprContext context,
			XmlSequenceHandler sh) throws SAXException {
		// Streams the atom as a single text event rather than as an atom event.
		sh.text(atom, false);
	}

	@Override
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) {
		return atom;
	}

	@Override
	public void typedValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler sh) throws SAXException {
		sh.text(atom, false);
	}

	@Override
	public double doubleValue(ExprFocus focus, ExprContext context) {
		return number;
	}

	@Override
	public String stringValue(ExprFocus focus, ExprContext context) {
		// The string form is produced from the primitive by the XPath 1.0 number formatter, not
		// from the atom's own lexical form.
		return XPath10Serializer.getInstance().formatDouble(this.number);
	}

	@Override
	public void stringValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler sh) throws SAXException {
		sh.text(stringValue(focus, context), false);
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		// A failed cast to boolean is wrapped so callers see only ExprException.
		try {
			return atom.castAsBoolean();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}

	@Override
	public int intValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		try {
			// Int conversion goes through the atom's cast, and a cast failure becomes
			// ExprException.
			return atom.castAsInt();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}

	@Override
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		try {
			// Binary casts follow the same pattern: any XmlAtomicValueCastException is rethrown as
			// ExprException.
			return atom.castAsBase64Binary();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}

	@Override
	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context)
			throws ExprException {
		try {
			return atom.castAsHexBinary();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}
}
