/*
 * Evaluates the single argument, takes its first item, casts it to a dateTime, normalizes it to
 * GMT and returns the subclass's extractValue result. For a node, the first atom of its typed
 * value is cast instead. In legacy mode that result is converted to a double, so one subclass
 * serves both modes. An empty argument or an empty node typed value returns the empty sequence. A
 * wrong argument count, a failing argument expression or a failed cast each raise a function-call
 * exception naming the function.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Base for one-argument functions that extract a value from an xs:dateTime argument
 * normalized to GMT; in legacy mode the value is returned as a double.
 */
abstract class AbstractDateTimeFunction extends FunctionCallBase {
    public AbstractDateTimeFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    protected abstract XmlAtomicValue extractValue(XsGregorian date);

    /**
     * In legacy mode, an extracted integer such as 2024 is returned as the double 2024.0. If the
     * extracted value cannot be cast to double, the cast exception becomes a RuntimeException with
     * no message rather than a function-call error.
     */
    private XmlAtomicValue valueForMode(XsGregorian gyear, ExprContext ctx) {
        if (ctx.isLegacyMode()) {
            try {
                return XsDouble.makeDouble(extractValue(gyear).castAsDouble());
            } catch (XmlAtomicValueCastException e) {
                throw new RuntimeException();
            }
        }
        return extractValue(gyear);
    }

    public XmlSequence execute(ExprFocus ctx,ExprContext exprcontext) throws ExprException {
        if (arguments.length!=1) {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
        XmlSequence initValue;
        try {
             initValue = arguments[0].execute(ctx,exprcontext);
        } catch (ExprException e) {
             throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName,e);
        }
        // Only the first item of the argument sequence is used, and later items are ignored.
        if (initValue.isEmpty()) {
            return AtomSequence.EMPTY;
        }
        XmlItem value=initValue.getItem(0);
        if (value instanceof XmlAtomicValue) {
            XmlAtomicValue atom=(XmlAtomicValue) value;
            try {
                return valueForMode(normalizeToGmt(atom.castAsDateTime(),exprcontext),exprcontext);
            } catch (XmlAtomicValueCastException e) {
                throw new FunctionCallExceptionIllegalArgument(functionName, e);
            }
        } else if (value instanceof XmlTreeNode) {
            XmlTypedValue val=((XmlTreeNode) value).getTypedValue();
            if (val.isEmpty()) {
                return AtomSequence.EMPTY;
            }
            XmlAtomicValue atom=val.getAtom(0);
            try {
                return valueForMode(normalizeToGmt(atom.castAsDateTime(),exprcontext), exprcontext);
            } catch (XmlAtomicValueCastException e) {
                throw new FunctionCallExceptionIllegalArgument(functionName, e);
            }
        }
        // An item that is neither an atomic value nor a tree node reaches this unchecked
        // exception.
        throw new RuntimeException();
    }

    /**
     * Normalizes this date/time value to the UTC
     */
    private XsGregorian normalizeToGmt(XsGregorian date, ExprContext exprcontext) {
        // A value with its own offset is shifted directly to GMT. A value without one is first
        // normalized using the context's implicit timezone and then shifted.
        if (date.getGmtOffset()!=null) {
            return date.normalize(XsDayTimeDuration.OFFSET_GMT);
        }
        return date.normalize(exprcontext.implicitTimezoneFunction())
            .normalize(XsDayTimeDuration.OFFSET_GMT);
    }
}
