/*
 * Evaluates the single argument, casts its first item to a time, normalizes that time to GMT and
 * returns what the subclass's extractValue derives from it. For a node item, the first atom of the
 * node's typed value is cast instead. An empty argument or an empty node typed value returns the
 * empty sequence. A wrong argument count, a failing argument expression or a failed cast each
 * raise a function-call exception that names the function.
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
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionDynamicErrorInArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Base for one-argument functions that extract a value from an xs:time argument
 * normalized to GMT.
 */
abstract class AbstractTimeFunction extends FunctionCallBase {
    public AbstractTimeFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Always receives a time that has already been normalized to GMT.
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
        // Only the first item is considered, and any further items in the sequence are ignored.
        if (initValue.isEmpty()) {
            return AtomSequence.EMPTY;
        }
        XmlItem value=initValue.getItem(0);
        if (value instanceof XmlAtomicValue) {
            XmlAtomicValue atom=(XmlAtomicValue) value;
            try {
                return extractValue(normalizeToGmt(atom.castAsTime(),exprcontext));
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
                return extractValue(normalizeToGmt(atom.castAsTime(),exprcontext));
            } catch (XmlAtomicValueCastException e) {
                throw new FunctionCallExceptionIllegalArgument(functionName, e);
            }
        }
        // Items of any other kind end here with an unchecked exception that has no message.
        throw new RuntimeException();
    }

    /**
     * Normalizes this date/time value to the UTC
     */
    private XsGregorian normalizeToGmt(XsGregorian date, ExprContext exprcontext) {
        // A time without its own offset first takes the context's implicit timezone, so that the
        // GMT shift has an offset to start from.
        if (date.getGmtOffset()!=null) {
            return date.normalize(XsDayTimeDuration.OFFSET_GMT);
        }
        return date.normalize(exprcontext.implicitTimezoneFunction())
            .normalize(XsDayTimeDuration.OFFSET_GMT);
    }
}
