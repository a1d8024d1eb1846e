/*
 * Holds one double constant in two forms, the primitive and its XsDouble wrapper, so every
 * evaluation method returns or converts a prebuilt value without using the focus or context.
 * Numeric and string results come from the primitive, while sequence, typed, boolean, int and
 * binary results come from the wrapper. Each constructor sets both fields from the same number, so
 * the two forms stay in agreement.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import org.xml.sax.SAXException;

/**
 * Double constant expression.
 * This expression always returns the same XsDouble instance.
 */
final class DoubleConstantExpr extends SequenceOutputExpr {

    /**
     * Primitive copy read by doubleValue and by both stringValue methods for the canonical form.
     */
    private final double number;
    private final XsDouble xsDouble;

    /**
     * Create a new DoubleConstantExpr.
     * 
     * @param value
     */
    public DoubleConstantExpr(Double value) {
        // Unboxing here means a null Double argument fails with a NullPointerException.
        number = value.doubleValue();
        xsDouble = XsDouble.makeDouble(number);
    }

    public DoubleConstantExpr(XsDouble value) {
        // Keeps the caller's wrapper instance and takes the primitive from it, rather than
        // building a second XsDouble.
        number = value.castAsDouble();
        xsDouble = value;
    }
    
    protected XmlSequence getItems() {
    	return xsDouble;
    }

    public DoubleConstantExpr(double value) {
        number = value;
        xsDouble = XsDouble.makeDouble(number);
    }

    public XmlSequence execute(ExprFocus focus, ExprContext ctx) {
        return xsDouble;
    }

    public void execute(ExprFocus focus, ExprContext ctx, XmlSequenceHandler out) throws SAXException { 
    	out.text(xsDouble, false);
    }

    public XmlTypedValue typedValue(ExprFocus focus, ExprContext ctx) {
        return xsDouble;
    }

    public void typedValue(ExprFocus focus, ExprContext ctx, XmlSequenceHandler out) throws SAXException {
        out.text(xsDouble, false);
    }

    public double doubleValue(ExprFocus focus, ExprContext ctx) {
        return number;
    }

    public String stringValue(ExprFocus focus, ExprContext ctx) {
        // The canonical string is rebuilt from the primitive on each call; nothing is cached.
        return XsDouble.canonicalForm(number);
    }

    public void stringValue(ExprFocus focus, ExprContext ctx, XmlSequenceHandler out) throws SAXException {
        out.text(XsDouble.canonicalForm(number), false);
    }

    /**
     * A cast failure from the wrapper is rethrown as ExprException, the same wrapping used by
     * booleanValue, intValue and the two binary accessors below.
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext ctx) throws ExprException {
        try {
            return xsDouble.castAsBoolean();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }
    
    public boolean booleanValue(ExprFocus focus, ExprContext ctx) throws ExprException {
        try {
            return xsDouble.castAsBoolean();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public int intValue(ExprFocus focus, ExprContext ctx) throws ExprException {
        try {
            return xsDouble.castAsInt();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            return xsDouble.castAsBase64Binary();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            return xsDouble.castAsHexBinary();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }
}
