/*
 * Base for expressions whose main result is an XmlSequence; it derives each typed and scalar view
 * from the subclass's two-argument execute. Each view runs execute again and passes the sequence
 * to a matching helper: AtomizeFn for typed values, BooleanFn for truth values, and coercion
 * helpers for double, int, string and binary forms. Most helpers also receive the context's load
 * configuration and legacy flag. The handler overloads call the non-handler forms and then push
 * atoms or text. Since every call executes again, asking for two views evaluates the expression
 * twice.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.impl.AtomizeFn;
import com.tibco.xml.xquery.impl.BooleanFn;
import com.tibco.xml.xquery.impl.CoerceToBase64Binary;
import com.tibco.xml.xquery.impl.CoerceToDouble;
import com.tibco.xml.xquery.impl.CoerceToHexBinary;
import com.tibco.xml.xquery.impl.IntFn;
import com.tibco.xml.xquery.impl.StringFn;

import org.xml.sax.SAXException;

/**
 * Expression base class for expressions that return an XmlSequence.
 * 
 * This base class provides material implementations for methods that 
 * return simple scalar values (double, String, etc.), calling the 
 * various fn: functions converting the execute() return value to
 * the appropriate form.
 */
public abstract class XmlSequenceExpr
    implements Expr
{
    /**
     * @see com.tibco.xml.xquery.Expr#typedValue(ExprFocus, ExprContext)
     */
    public XmlTypedValue typedValue(
        ExprFocus context,
        ExprContext exprContext)
        throws ExprException
    {
        // A result that already is a typed value is returned as is, without atomizing; any other
        // sequence is atomized under the context's load configuration and legacy mode.
        XmlSequence result = execute(context, exprContext);
        if (result instanceof XmlTypedValue) {
            return (XmlTypedValue) result;
        } else {
            return AtomizeFn.evaluate(result, exprContext.getLoadConfig(), exprContext.isLegacyMode());
        }
    }

    /**
     * @see com.tibco.xml.xquery.Expr#typedValue(ExprFocus, ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void typedValue(
        ExprFocus focus,
        ExprContext exprContext,
        XmlSequenceHandler handler)
        throws ExprException, SAXException
    {
        // Atoms are pushed one by one in sequence order; an empty typed value sends nothing to the
        // handler.
        XmlTypedValue value = typedValue(focus, exprContext);
        int size = value.size();
        for (int i = 0; i < size; i++) {
            handler.atom(value.getAtom(i));
        }
   }

    /**
     * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(ExprFocus, ExprContext)
     */
    public boolean effectiveBooleanValue(
        ExprFocus focus, ExprContext exprContext)
        throws ExprException
    {
        // Applies BooleanFn to the raw sequence, the same as booleanValue, so the two agree unless
        // a subclass overrides one of them.
        return BooleanFn.evaluate(execute(focus, exprContext));
    }

    /**
     * @see com.tibco.xml.xquery.Expr#booleanValue(ExprFocus, ExprContext)
     */
    public boolean booleanValue(
        ExprFocus focus,
        ExprContext exprContext)
        throws ExprException
    {
        // Same evaluation as effectiveBooleanValue.
        return BooleanFn.evaluate(execute(focus, exprContext));
    }

    /**
     * @see com.tibco.xml.xquery.Expr#doubleValue(ExprFocus, ExprContext)
     */
    public double doubleValue(
        ExprFocus focus,
        ExprContext exprContext)
        throws ExprException
    {
        // The whole sequence is coerced to a single double.
        return CoerceToDouble.evaluate(execute(focus, exprContext),
                                       exprContext.getLoadConfig(),
                                       exprContext.isLegacyMode());
    }

    /**
     * @see com.tibco.xml.xquery.Expr#intValue(ExprFocus, ExprContext)
     */
    public int intValue(
        ExprFocus focus,
        ExprContext exprContext)
        throws ExprException
    {
        // The whole sequence is coerced to an int.
        return IntFn.evaluate(execute(focus, exprContext),
                              exprContext.getLoadConfig(),
                              exprContext.isLegacyMode());
    }

    /**
     * @see com.tibco.xml.xquery.Expr#stringValue(ExprFocus, ExprContext)
     */
    public String stringValue(
        ExprFocus focus,
        ExprContext exprContext)
        throws ExprException
    {
        // StringFn takes the legacy flag before the load configuration, unlike the other helpers,
        // and also receives the context itself.
        return StringFn.evaluate(execute(focus, exprContext), exprContext.isLegacyMode(), exprContext.getLoadConfig(), exprContext);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#stringValue(ExprFocus, ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void stringValue(
        ExprFocus focus,
        ExprContext exprContext,
        XmlSequenceHandler handler)
        throws ExprException, SAXException
    {
        // The full string value is delivered to the handler in a single text call.
        handler.text(stringValue(focus, exprContext), false);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#base64BinaryValue(ExprFocus, ExprContext)
     */
    public byte[] base64BinaryValue(
        ExprFocus focus,
        ExprContext exprContext)
        throws ExprException
    {
        // The sequence is coerced to the bytes of a base64Binary value.
        return CoerceToBase64Binary.evaluate(execute(focus, exprContext),
                                             exprContext.getLoadConfig(),
                                             exprContext.isLegacyMode());
    }

    /**
     * @see com.tibco.xml.xquery.Expr#hexBinaryValue(ExprFocus, ExprContext)
     */
    public byte[] hexBinaryValue(
        ExprFocus focus,
        ExprContext exprContext)
        throws ExprException
    {
        // The sequence is coerced to the bytes of a hexBinary value, with the same configuration
        // and legacy flag as the base64 form.
        return CoerceToHexBinary.evaluate(execute(focus, exprContext),
                                          exprContext.getLoadConfig(),
                                          exprContext.isLegacyMode());
    }
}
