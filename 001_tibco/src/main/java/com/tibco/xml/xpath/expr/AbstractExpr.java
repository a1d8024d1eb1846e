/*
 * Supplies default implementations of the Expr value accessors by funnelling each one through
 * execute(focus, context). A subclass provides both execute methods, link and showplan; each value
 * method runs execute once and hands the resulting sequence to a conversion helper. Most helpers
 * also read the load configuration and the legacy-mode flag from the context, so results depend on
 * the context's mode. The sink-based typedValue and stringValue variants compute the full value
 * first and only then push it to the handler.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.conversion.Base64Conversion;
import com.tibco.xml.xquery.conversion.ContextualStringConversion;
import com.tibco.xml.xquery.conversion.DoubleConversion;
import com.tibco.xml.xquery.conversion.EffectiveBoolean;
import com.tibco.xml.xquery.conversion.HexBinaryConversion;
import com.tibco.xml.xquery.conversion.SingleIntValue;
import com.tibco.xml.xquery.conversion.TypedValues2;

import org.xml.sax.SAXException;

/**
 * Utility class to implement the typedValue and stringValue default methods.
 */
public abstract class AbstractExpr implements Expr {
    
    /**
     * When the executed sequence is already a typed value it is returned as is, with no
     * conversion. Otherwise TypedValues2 atomizes it using the context's load configuration and
     * legacy mode.
     */
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) throws ExprException {
        XmlSequence value = execute(focus, context);
        if (value instanceof XmlTypedValue) {
            return (XmlTypedValue)value;
        }
        else {
            return TypedValues2.typedValue(value, context.getLoadConfig(), context.isLegacyMode());
        }
    }
    
    /**
     * This does not stream: the whole typed value is computed first, then each atom goes to the
     * sink in index order. An exception thrown by typedValue therefore leaves the sink untouched.
     */
    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler sink) throws ExprException, SAXException {
        XmlTypedValue value = typedValue(focus, context);
        for (int i=0, n=value.size(); i<n; i++) {
            sink.atom(value.getAtom(i));
        }
    }
    
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        return EffectiveBoolean.effectiveBooleanValue(execute(focus, context));
    }
    
    /**
     * In this class it behaves exactly like effectiveBooleanValue, but overriding one of them does
     * not change the other.
     */
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        return EffectiveBoolean.effectiveBooleanValue(execute(focus, context));
    }
    
    public double doubleValue(ExprFocus focus, ExprContext context) throws ExprException {
        return DoubleConversion.toDouble(execute(focus, context), context.getLoadConfig(), context.isLegacyMode());
    }
    
    public int intValue(ExprFocus focus, ExprContext context) throws ExprException {
        return SingleIntValue.toInt(execute(focus, context), context.getLoadConfig(), context.isLegacyMode());
    }
    
    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        return ContextualStringConversion.toStringValue(execute(focus, context), context.isLegacyMode(), context.getLoadConfig(), context);
    }
    
    /**
     * The whole string value is produced first and then emitted as a single text event.
     */
    public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler sink) throws ExprException, SAXException {
        sink.text(stringValue(focus, context), false);
    }
    
    public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        return Base64Conversion.toBase64Binary(execute(focus, context), context.getLoadConfig(), context.isLegacyMode());
    }
    
    public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) throws ExprException {
        return HexBinaryConversion.toHexBinary(execute(focus, context), context.getLoadConfig(), context.isLegacyMode());
    }

    /**
     * Each default value method above depends on this, calling it once per invocation, either
     * directly or through typedValue.
     */
    public abstract XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException;
    
    public abstract void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler sink) throws ExprException, SAXException;

    public abstract void link(ExprLinkContext v2Factory);

    public abstract void showplan(XmlContentHandler sink, ExprPlanFormat mode) throws SAXException;

}
