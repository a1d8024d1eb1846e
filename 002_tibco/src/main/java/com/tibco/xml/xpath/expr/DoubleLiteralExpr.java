/*
 * Represents a constant double in an expression tree, holding both the raw Java double and its
 * XsDouble atom, both set at construction. Every evaluation ignores focus and context: sequence
 * and typed-value results hand back the same atom, numeric results use the raw double, and string
 * results format it with the XPath 1.0 serializer. Boolean, int and binary conversions delegate to
 * the atom's cast methods and rethrow cast failures as ExprException.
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
 *
 * IEEE754 double-precision 64-bit floating point literal.
 *
 */
final class DoubleLiteralExpr extends SequenceOutputExpr {

    /**
     * Raw value used by doubleValue and stringValue, so those paths never go through the atom.
     */
    private final double value;

    /**
     * Shared atom returned by every sequence and typed-value call; it is set once, so repeated
     * evaluations return the same object.
     */
    private final XsDouble doubleAtom;

    public DoubleLiteralExpr(double value) {
        this.value = value;
        doubleAtom = XsDouble.makeDouble(value);
    }

    /**
     * Unboxes the argument, so a null Double throws NullPointerException here.
     */
    public DoubleLiteralExpr(Double value) {
        this.value = value.doubleValue();
        doubleAtom = XsDouble.makeDouble(this.value);
    }

    /**
     * Keeps the given atom as is and derives the raw value from its double cast, so both fields
     * describe the same number.
     */
    public DoubleLiteralExpr(XsDouble xsDouble) {
        this.value = xsDouble.castAsDouble();
        this.doubleAtom = xsDouble;
    }


    @Override
    protected XmlSequence getItems() {
        return doubleAtom;
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        return doubleAtom;
    }

    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler destination) throws SAXException {
        // Pushes the atom itself as text, whereas the string push form below pushes the
        // serializer's formatted string.
        destination.text(doubleAtom, false);
    }

    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) {
        return doubleAtom;
    }

    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws SAXException {
        handler.text(doubleAtom, false);
    }

    public double doubleValue(ExprFocus focus, ExprContext context) {
        return value;
    }

    public String stringValue(ExprFocus focus, ExprContext context) {
        // Uses the XPath 1.0 serializer's double formatting rather than a string cast on the atom.
        return XPath10Serializer.getInstance().formatDouble(value);
    }

    public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler destination) throws SAXException {
        destination.text(stringValue(focus, context) , false);
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            // A failed cast is wrapped as ExprException, the same pattern used by the int and
            // binary conversions below.
            return doubleAtom.castAsBoolean();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            return doubleAtom.castAsInt();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            return doubleAtom.castAsBase64Binary();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            return doubleAtom.castAsHexBinary();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }
}
