/*
 * Base for expressions whose result is an integer. Subclasses supply intValue, booleanValue, the
 * streaming string form, plan output and linking, and the other evaluation forms are built from
 * intValue. The typed form wraps the int in a new XsInt, which execute and both streaming methods
 * reuse. The effective boolean and binary values come from casting such an XsInt, and cast
 * failures are rethrown as ExprException. Each derived form calls intValue again, so a subclass
 * pays its evaluation cost once per form requested.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

public abstract class IntegerExpr implements Expr {
    public XmlSequence execute(ExprFocus focus, 
            ExprContext context) throws ExprException {
        // The sequence result is the single typed value, so execute and typedValue return equal
        // items.
        return typedValue(focus, context);
    }

    public void typedValue(ExprFocus focus, 
            ExprContext context,
            XmlSequenceHandler result) throws ExprException, SAXException {
        result.text(typedValue(focus, context), false);
    }

    public void execute(ExprFocus focus, 
            ExprContext context,
            XmlSequenceHandler result) throws ExprException, SAXException {
        result.text(typedValue(focus, context), false);
    }

    public XmlTypedValue typedValue(ExprFocus focus, 
            ExprContext context) throws ExprException {
        // A fresh XsInt is built on each call; nothing is cached between evaluations.
        return new XsInt(intValue(focus, context));
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        // The effective boolean is whatever the XsInt boolean cast gives, computed separately from
        // the abstract booleanValue declared below.
        return new XsInt(intValue(focus, context)).castAsBoolean();
    }

    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Widening int to double is exact for every int, so for example 7 becomes 7.0 with no
        // rounding.
        return intValue(focus, context);
    }

    public abstract int intValue(ExprFocus focus, ExprContext context) throws
            ExprException, NullPointerException;

    public String stringValue(ExprFocus focus, 
            ExprContext context) throws ExprException {
        // Produces plain decimal text, so for example -42 gives "-42"; the streaming overload
        // below stays abstract.
        return Integer.toString(intValue(focus, context));
    }

    public abstract void stringValue(ExprFocus focus, 
            ExprContext context,
            XmlSequenceHandler result) throws ExprException, SAXException;

    public byte[] hexBinaryValue(ExprFocus focus, 
            ExprContext context) throws ExprException {
        try {
            // Cast errors from XsInt become ExprException so that callers see one error type.
            return new XsInt(intValue(focus, context)).castAsHexBinary();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public byte[] base64BinaryValue(ExprFocus focus, 
            ExprContext context) throws ExprException {
        try {
            return new XsInt(intValue(focus, context)).castAsBase64Binary();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    public abstract boolean booleanValue(ExprFocus focus, ExprContext context) throws
        ExprException, NullPointerException;

    public abstract void showplan(XmlContentHandler contentHandler, ExprPlanFormat queryLanguage) throws SAXException;

    public abstract void link(ExprLinkContext functionCallFactory);
}
