/*
 * Evaluates the single argument, atomizes it, casts its first atom to a date, normalizes that date
 * to GMT and returns whatever the subclass's extractValue derives from it. The argument count is
 * checked on each evaluation, so a call built with the wrong number of arguments fails only when
 * run. A failing argument expression is rethrown as a dynamic error for argument 0. A failed cast
 * is rethrown as an illegal-argument error naming the function. An empty atomized value returns
 * the empty sequence without calling extractValue, and any atoms after the first are ignored.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;
import com.tibco.xml.xquery.impl.AtomizeFn;

/**
 * Base for one-argument functions that extract a value from an xs:date argument
 * normalized to GMT.
 */
abstract class AbstractDateFunction extends FunctionCallBase {
    public AbstractDateFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Receives a value already normalized to GMT, and its return value is the function's result
     * unchanged.
     */
    protected abstract XmlAtomicValue extractValue(XsGregorian date);

    public XmlSequence execute(ExprFocus ctx,ExprContext exprcontext) throws ExprException {
        if (arguments.length!=1) {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
        XmlSequence initValue;
        try {
             initValue = arguments[0].execute(ctx,exprcontext);
        } catch (ExprException e) {
             throw new FunctionCallExceptionDynamicErrorInArgument(0, functionName, e);
        }
        // Atomizing here sends atomic values and nodes through one cast path; the time and
        // dateTime bases instead branch on the item type.
        XmlTypedValue val=AtomizeFn.evaluate(initValue,
                exprcontext.getLoadConfig(), exprcontext.isLegacyMode());
        if (val.isEmpty()) {
            return AtomSequence.EMPTY;
        }
        XmlAtomicValue atom=val.getAtom(0);
        try {
            return extractValue(normalizeToGmt(atom.castAsDate(),exprcontext));
        } catch (XmlAtomicValueCastException e) {
            throw new FunctionCallExceptionIllegalArgument(functionName, e);
        }
    }

    /**
     * Normalizes this date/time value to the UTC
     */
    private XsGregorian normalizeToGmt(XsGregorian date, ExprContext exprcontext) {
        // A date that carries its own offset is normalized straight to GMT. A date without one is
        // first normalized with the context's implicit timezone, so the final GMT shift has an
        // offset to work from.
        if (date.getGmtOffset()!=null) {
            return date.normalize(XsDayTimeDuration.OFFSET_GMT);
        }
        return date.normalize(exprcontext.implicitTimezoneFunction())
            .normalize(XsDayTimeDuration.OFFSET_GMT);
    }
}
