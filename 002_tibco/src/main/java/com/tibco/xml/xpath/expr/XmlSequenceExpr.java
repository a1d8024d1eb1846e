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
 *This class exists to
 *  push all the each*Value methods to Expr interface to the XmlSequencePull.
 *  This class implements these methods based on pull of XmlSequence.
 *  Sub-class of this can choose to over-ride methods for performance
 *  reason.
 *
 */
public abstract class XmlSequenceExpr implements Expr {


    /**
     * Evaluate and convert to a sequence of atoms
     *
     * @param focus The focus to evaluate expression with.
     * @param context The context to evaluate expression with.
     * @return Return a sequence of atoms.
     * @throws ExprException
     */
    public XmlTypedValue typedValue(ExprFocus focus, ExprContext context)
    throws ExprException{
        // A result that is already a typed value is returned as is. Anything else is atomized
        // under the context's load configuration and legacy mode.
        XmlSequence sv = execute(focus, context);
        if (sv instanceof XmlTypedValue) {
            return (XmlTypedValue) sv;
        }

        // do atomization of sv!
        return AtomizeFn.evaluate(sv, context.getLoadConfig(),context.isLegacyMode());
    }

    /**
     * Evaluate and write atoms to a channel handler.
     *
     * @param focus The focus to evaluate expression with.
     * @param context The context to evaluate expression with.
     * @param handler The handler to stream the data to.
     * @throws ExprException
     * @throws SAXException
     */
    public void typedValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler)
    throws ExprException, SAXException {
        // Atomization finishes before streaming starts, so nothing reaches the handler if
        // evaluation fails.
        XmlTypedValue tv = typedValue(focus,context);
        for (int i = 0, s = tv.size(); i < s; i++) {
            handler.atom(tv.getAtom(i));
        }
    }

    /**
     * Evaluate and reduce to a boolean value using the effective boolean value rules
     *
     * @param focus The focus to evaluate expression with.
     * @param context The context to evaluate expression with.
     * @throws ExprException
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
    throws ExprException{
        // Each reduction method executes the expression again. Calling several of them on one
        // expression evaluates it once per call, so subclasses override them for speed.
        return BooleanFn.evaluate(execute(focus, context));
    }

    /**
     * Evaluate and reduce to a boolean value using boolean cast rules
     *
     * @param focus The focus to evaluate expression with.
     * @param context The context to evaluate expression with.
     * @throws ExprException
     */
    public boolean booleanValue(ExprFocus focus, ExprContext context)
    throws ExprException{
      // This uses the same BooleanFn rule as effectiveBooleanValue, so both return the same result
      // unless a subclass overrides one.
      return BooleanFn.evaluate(execute(focus, context)); 
    }

    /**
     * Evaluate and reduce to a double value.
     *
     * @param focus The focus to evaluate expression with.
     * @param context The context to evaluate expression with.
     * @throws ExprException
     */
    public double doubleValue(ExprFocus focus, ExprContext context)
    throws ExprException{
        // The coercion receives the context's load configuration and legacy flag, as do the int,
        // base64 and hex reductions.
        return CoerceToDouble.evaluate(execute(focus, context), context.getLoadConfig(),context.isLegacyMode());
    }

    /**
     * Evaluate and reduce to a integer value.
     *
     * @param focus The focus to evaluate expression with.
     * @param context The context to evaluate expression with.
     * @throws ExprException
     */
    public int intValue(ExprFocus focus, ExprContext context)
    throws ExprException{
        return IntFn.evaluate(execute(focus, context), context.getLoadConfig(),context.isLegacyMode());
    }

    /**
     * Evaluate and reduce to a string value.
     *
     * @param focus The focus to evaluate expression with.
     * @param context The context to evaluate expression with.
     * @throws ExprException
     */
    public String stringValue(ExprFocus focus, ExprContext context)
    throws ExprException{
    	return StringFn.evaluate(execute(focus, context), context.isLegacyMode(), context.getLoadConfig(), context);
    }

    /**
     * Evaluate and reduce to a string value and write the result to a channel handler.
     *
     * @param focus The focus to evaluate expression with.
     * @param context The context to evaluate expression with.
     * @param handler The handler to stream the data to.
     * @throws ExprException
     * @throws SAXException
     */
    public void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler)
    throws ExprException, SAXException  {
        // The string is built in full before it is passed to the handler as one text event.
        handler.text(stringValue(focus, context), false);
    }

    /**
     * Evaluate and reduce to a base 64 binary value.
     *
     * @param focus The focus to evaluate expression with.
     * @param context The context to evaluate expression with.
     * @throws ExprException
     */
    public byte[] base64BinaryValue(ExprFocus focus, ExprContext context)
    throws ExprException{
        return CoerceToBase64Binary.evaluate(execute(focus, context), context.getLoadConfig(), context.isLegacyMode());
    }

    /**
     * Evaluate and reduce to a hex binary value.
     *
     * @param focus The focus to evaluate expression with.
     * @param context The context to evaluate expression with.
     * @throws ExprException
     */
    public byte[] hexBinaryValue(ExprFocus focus, ExprContext context)
    throws ExprException{
        return CoerceToHexBinary.evaluate(execute(focus, context), context.getLoadConfig(), context.isLegacyMode());
    }


}
