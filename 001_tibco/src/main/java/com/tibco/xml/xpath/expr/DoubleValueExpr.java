package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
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
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.conversion.EffectiveBoolean;

import org.xml.sax.SAXException;

/**
 * DoubleValueExpr is an abstract class that can be extended to provide all of the Expr methods for cases that only need
 * to calculate the result as a double (and then do conversion for the other methods)
 */
public abstract class DoubleValueExpr implements Expr {
    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Every result form below is built from doubleValue, so each call evaluates the expression
        // again. Subclasses only implement doubleValue.
        return XsDouble.makeDouble(doubleValue(focus, context));
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    @Override
    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler result) throws ExprException,
            SAXException {
        // Streams the value as a single xs:double item.
        result.text(XsDouble.makeDouble(doubleValue(focus, context)), false);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#typedValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
        return XsDouble.makeDouble(doubleValue(focus, context));
    }

    /**
     * @see com.tibco.xml.xquery.Expr#typedValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    @Override
    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler result) throws ExprException,
            SAXException {
        result.text(XsDouble.makeDouble(doubleValue(focus, context)), false);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue
     *      (com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Effective boolean value taken straight from the double, without building an xs:double
        // first.
        return EffectiveBoolean.toBoolean(doubleValue(focus, context));
    }

    /**
     * @see com.tibco.xml.xquery.Expr#booleanValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            // Goes through the xs:double cast rules, and a failed cast surfaces as ExprException.
            return XsDouble.makeDouble(doubleValue(focus, context)).castAsBoolean();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    /**
     * @see com.tibco.xml.xquery.Expr#intValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            // The int comes from the xs:double cast, not from a Java narrowing, so the cast's
            // failures become ExprException.
            return XsDouble.makeDouble(doubleValue(focus, context)).castAsInt();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    /**
     * @see com.tibco.xml.xquery.Expr#stringValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        double d = doubleValue(focus, context);
        // Legacy mode formats the number the XPath 1.0 way. Otherwise the canonical xs:double form
        // is used, so the same number can give different text in each mode.
        if (context.isLegacyMode()) {
            return XPath10Serializer.getInstance().formatDouble(d);
        }
        return XsDouble.canonicalForm(d);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#stringValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    @Override
    public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler result) throws ExprException,
            SAXException {
        // Delegates to stringValue so streamed text matches the returned string in both modes.
        result.text(stringValue(focus, context), false);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#hexBinaryValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            // Binary forms exist only if the xs:double cast allows them. A rejected cast becomes
            // ExprException.
            return XsDouble.makeDouble(doubleValue(focus, context)).castAsHexBinary();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    /**
     * @see com.tibco.xml.xquery.Expr#base64BinaryValue(com.tibco.xml.xquery.ExprFocus,
     *      com.tibco.xml.xquery.ExprContext)
     */
    @Override
    public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        try {
            return XsDouble.makeDouble(doubleValue(focus, context)).castAsBase64Binary();
        } catch (XmlAtomicValueCastException e) {
            throw new ExprException(e);
        }
    }

    /**
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler,
     *      com.tibco.xml.xquery.ExprPlanFormat)
     */
    @Override
    public abstract void showplan(XmlContentHandler handler, ExprPlanFormat queryLanguage) throws SAXException;

    /**
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    @Override
    public abstract void link(ExprLinkContext factory);

    /**
     * Returns the result of executing this expression with the specified context as a double
     * 
     * @param focus the focus of this execution.
     * @param context the context for this execution.
     * @return the double value of the result of the expression
     * @throws ExprException if there is a problem evaluating the expression
     */
    public abstract double doubleValue(ExprFocus focus, ExprContext context) throws ExprException;
}
