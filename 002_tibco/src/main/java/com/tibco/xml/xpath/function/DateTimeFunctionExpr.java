/*
 * Shared logic of the functions that read the time zone of a date/time value. stringValue checks
 * the arity, evaluates the single argument and hands its first atom to the subclass's toGregorian
 * cast. It then formats the GMT offset of the result. Cast failures surface as an illegal-argument
 * error of the function, and an empty argument or a value with no offset gives the empty string.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.TimeZoneSupport;
import com.tibco.xml.data.primitive.values.XsDuration;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionIllegalArgument;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresOneArg;

/**
 * Base for the get-timezone-from-* extension functions: the one argument is cast by the subclass
 * and the result is its time zone as text, or "" when the value has none or the argument is empty.
 */
abstract class DateTimeFunctionExpr extends StringFunctionExpr {

    public DateTimeFunctionExpr(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    /**
     * Casts the argument to the date/time type the function reads.
     */
    protected abstract XsGregorian toGregorian(XmlAtomicValue atom) throws XmlAtomicValueCastException;

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Checked before anything is evaluated, so a wrong arity fails even when the argument
        // would be empty.
        if (arguments.length != 1) {
            throw new FunctionCallExceptionRequiresOneArg(functionName);
        }
        final XmlTypedValue value = FunctionArgs.evalTypedValue(arguments, 0, focus, context, functionName);
        if (value.isEmpty()) {
            return "";
        }
        try {
            // Only the first atom is read; any further items in the argument are ignored.
            final XsDuration offset = toGregorian(value.getAtom(0)).getGmtOffset();
            if (offset == null) {
                return "";
            }
            // The offset is built from its hours and minutes parts alone.
            return TimeZoneSupport.toString(offset.getHours(), offset.getMinutes(), false, false);
        } catch (XmlAtomicValueCastException e) {
            // The cast failure is kept as the cause, so the reported error still shows why the
            // value could not be cast.
            throw new FunctionCallExceptionIllegalArgument(functionName, e);
        }
    }
}
