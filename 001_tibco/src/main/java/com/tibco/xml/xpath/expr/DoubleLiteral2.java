/*
 * Represents a constant double in an expression tree. The constructors fix the number once, both
 * as a primitive and as an XsDouble item. Every evaluation method answers from those two fields
 * without reading the focus or context. The sequence, typed-value and streaming forms hand out the
 * same XsDouble instance, and the string form goes through the XPath 1.0 serializer's double
 * formatting. The boolean, int and binary conversions delegate to the XsDouble casts and rethrow a
 * cast failure as ExprException.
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
 * Double literal expression.
 */
final class DoubleLiteral2 extends ContentExpr {

	/**
	 * Primitive copy kept so doubleValue and stringValue need no cast on each call; it always
	 * holds the same number as atomicValue.
	 */
	private final double value;
	/**
	 * evaluateItems, execute and typedValue all return this one shared instance rather than
	 * building a new item per evaluation.
	 */
	private final XsDouble atomicValue;

	protected XmlSequence evaluateItems() {
		return atomicValue;
	}

	public XmlSequence execute(ExprFocus focus, ExprContext context) {
		return atomicValue;
	}

    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler result) throws SAXException {
        result.text(atomicValue, false);
    }

	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) {
		return atomicValue;
	}

    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler result) throws SAXException {
        result.text(atomicValue, false);
    }

	public double doubleValue(ExprFocus focus, ExprContext context) {
		return value;
	}

	public String stringValue(ExprFocus focus, ExprContext context) {
		// The text comes from the serializer's double formatting, not from the cached XsDouble
		// item's own string form.
		return XPath10Serializer.getInstance().formatDouble(value);
	}

    public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler result) throws SAXException {
        // Reuses the non-streaming string form so that the streamed text and the returned text are
        // identical.
        result.text(stringValue(focus, context), false);
    }

	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			return atomicValue.castAsBoolean();
		} catch (XmlAtomicValueCastException e) {
			// A cast failure reaches callers as an expression error, in the same way as in
			// intValue and the two binary conversions below.
			throw new ExprException(e);
		}
	}

	public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			return atomicValue.castAsInt();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}

	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			return atomicValue.castAsBase64Binary();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}

	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
		try {
			return atomicValue.castAsHexBinary();
		} catch (XmlAtomicValueCastException e) {
			throw new ExprException(e);
		}
	}

	/**
	 * Constructor.
	 */
	public DoubleLiteral2(double value) {
		this.value = value;
		// Builds the item from the primitive so that both fields hold the same number.
		this.atomicValue = XsDouble.makeDouble(value);
	}

	/**
	 * Constructor.
	 */
	public DoubleLiteral2(Double value) {
		// Unboxing a null Double throws NullPointerException here, before any field is set.
		this.value = value.doubleValue();
		this.atomicValue = XsDouble.makeDouble(this.value);
	}

	/**
	 * Constructor.
	 */
	public DoubleLiteral2(XsDouble value) {
		// The primitive is read back from the given item, which is kept as is rather than rebuilt.
		this.value = value.castAsDouble();
		this.atomicValue = value;
	}
}
