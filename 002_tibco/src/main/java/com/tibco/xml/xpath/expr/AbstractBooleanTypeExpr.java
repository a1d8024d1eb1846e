/*
 * Gives boolean-valued expressions every Expr view from a single computation. Subclasses supply
 * effectiveBooleanValue, and each method here calls it afresh and maps the result to the shared
 * XsBoolean.TRUE or FALSE constant. It then returns that constant, sends it to a handler as an
 * atom, or casts it to a double, int, string or binary form. No result is cached, so each call
 * re-evaluates against the given focus and context.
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
 * Base class for boolean returning expr implementations.
 */

public abstract class AbstractBooleanTypeExpr implements BooleanExpr, Expr {

    public XmlSequence execute(ExprFocus focus, ExprContext exprContext) throws ExprException {
        // The constant itself is the one-item sequence returned, so no new object is made per
        // call.
        return effectiveBooleanValue(focus, exprContext) ? XsBoolean.TRUE : XsBoolean.FALSE;
    }
    
    /**
     * Shared by the cast methods below so that each converts the same constant that execute and
     * typedValue yield.
     */
    private XmlBoolean toXmlBoolean(ExprFocus focus, ExprContext exprContext) throws ExprException {
        return effectiveBooleanValue(focus, exprContext) ? XsBoolean.TRUE : XsBoolean.FALSE;
    }
    
    /**
     * Streams the boolean as a typed atom rather than as text, matching the value execute returns.
     */
    public void execute(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler handler) throws ExprException, SAXException {
        if( effectiveBooleanValue(focus, exprContext) ) {
            handler.atom(XsBoolean.TRUE);
        }else {
            handler.atom(XsBoolean.FALSE);
        }
    }
    
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        return effectiveBooleanValue(focus, exprContext) ? XsBoolean.TRUE : XsBoolean.FALSE;
    }

    public void typedValue(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler handler)
        throws ExprException, SAXException {
        if( effectiveBooleanValue(focus, exprContext) ) {
            handler.atom(XsBoolean.TRUE);
        }else {
            handler.atom(XsBoolean.FALSE);
        }
    }
    
    public double doubleValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            // Cast failures arrive as XmlAtomicValueCastException and are rewrapped so that
            // callers only see ExprException.
            return toXmlBoolean(focus, exprContext).castAsDouble();
        }catch(XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public int intValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            return toXmlBoolean(focus, exprContext).castAsInt();
        }catch(XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public String stringValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        // castAsString is called without a try block, so it declares no checked cast exception.
        return toXmlBoolean(focus, exprContext).castAsString();
    }

    public void stringValue(ExprFocus focus, ExprContext exprContext, XmlSequenceHandler handler) throws ExprException, SAXException {
        // Sends the string form as text, not as an atom, unlike typedValue and execute, which emit
        // the boolean atom.
        handler.text(stringValue(focus, exprContext), false);
    }

    public byte[] base64BinaryValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            // Whether a boolean can be cast to binary is left to XmlBoolean; any refusal arrives
            // as ExprException.
            return toXmlBoolean(focus, exprContext).castAsBase64Binary();
        }catch(XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public byte[] hexBinaryValue(ExprFocus focus, ExprContext exprContext) throws ExprException {
        try {
            return toXmlBoolean(focus, exprContext).castAsHexBinary();
        }catch(XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }
}
