/*
 * Gives double-valued expressions every Expr view from the one value subclasses supply through
 * doubleValue. Each method recomputes that double, wraps it with XsDouble.makeDouble where a typed
 * value is needed, and returns it, streams it to a handler, or casts it to boolean, int or binary
 * form. String conversion is the one place the context matters: legacy mode switches between XPath
 * 1.0 number formatting and the XML Schema canonical form.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.impl.BooleanFn;

import org.xml.sax.SAXException;

/**
 * Base class for double returning expr implementations.
 */

public abstract class AbstractDoubleTypeExpr implements Expr {

    public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
        return XsDouble.makeDouble(doubleValue(focus, exprContext));
    }

    public void execute(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler handler) throws ExprException, SAXException {
        // Streamed through handler.text, not handler.atom, both here and in the handler form of
        // typedValue.
        handler.text(XsDouble.makeDouble(doubleValue(focus, exprContext)), false);
    }

    public XmlTypedValue typedValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        return XsDouble.makeDouble(doubleValue(focus, exprContext));
    }

    public void typedValue(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler handler)
        throws ExprException, SAXException {
        handler.text(XsDouble.makeDouble(doubleValue(focus, exprContext)), false);
    }
    
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        // Two separate boolean routes exist: BooleanFn on the raw double here, and the XsDouble
        // cast to xs:boolean in booleanValue, so a change to one does not affect the other.
        return BooleanFn.evaluate(doubleValue(focus, exprContext));
    }

    public boolean booleanValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            return XsDouble.makeDouble(doubleValue(focus, exprContext)).castAsBoolean();
        }catch(XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public int intValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            // The int conversion goes through the typed double, so out-of-range or non-finite
            // values are handled by castAsInt, and any cast failure becomes ExprException.
            return XsDouble.makeDouble(doubleValue(focus, exprContext)).castAsInt();
        }catch(XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public String stringValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        double d = doubleValue(focus, exprContext);
        // Legacy mode uses the XPath 1.0 serializer's number formatting; otherwise the XML Schema
        // canonical form is returned, so the same double can print differently depending on the
        // context flag.
        if (exprContext.isLegacyMode()) {
            return XPath10Serializer.getInstance().formatDouble(d);
        }
        return XsDouble.canonicalForm(d);
    }

    public void stringValue(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler handler) throws ExprException, SAXException {
        handler.text(stringValue(focus, exprContext), false);
    }

    public byte[] hexBinaryValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            // Binary casts of a double are left to XsDouble, and any refusal surfaces as
            // ExprException.
            return XsDouble.makeDouble(doubleValue(focus, exprContext)).castAsHexBinary();
        }catch(XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public byte[] base64BinaryValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            return XsDouble.makeDouble(doubleValue(focus, exprContext)).castAsBase64Binary();
        }catch(XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }
}
