/*
 * Returns the current date and time, taken from the context, normalized to a timezone given as two
 * integer arguments: hours, then minutes. The offset is built with XsDayTimeDuration.makeTimeZone.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallExceptionRequiresTwoArgs;

/**
 * Returns the current date and time normalized to the timezone given in hours and minutes.
 * 
 *
 */
final class ImplicitTimezoneFunction2 extends FunctionCallBase {

    private ImplicitTimezoneFunction2(ExpandedName name, Expr[] arguments_) {
        super(name, arguments_);
    }

    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new ImplicitTimezoneFunction2(functionName, arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Exactly two arguments are accepted. Any other count throws
        // FunctionCallExceptionRequiresTwoArgs.
        if (this.arguments.length == 2) {
            int tzHours = intArg(0 , focus , context);
            int tzMinutes = intArg(1 , focus , context);

            XsDayTimeDuration timezone = XsDayTimeDuration.makeTimeZone(tzHours, tzMinutes);
            // The current dateTime comes from the context rather than the system clock, so the
            // context decides which instant is used.
            return context.currentDateTimeFunction().normalize(timezone);
        }
            throw new FunctionCallExceptionRequiresTwoArgs(functionName);
    }
}
