/*
 * Builds an xs:dateTime that carries an explicit timezone. It accepts eight integer arguments
 * (year, month, day, hour, minute, seconds, timezone hours, timezone minutes) or nine, with
 * milliseconds placed before the timezone pair. Arguments are read through intArg in order. The
 * timezone offset is made with XsDayTimeDuration.makeTimeZone. Only an XsGregorianException from
 * the final create call is rewrapped as a "failed" FunctionCallException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsGregorianException;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;

import java.math.BigDecimal;

/**
 * xs:dateTime constructor function with TZ hours and minutes arguments.
 * 
 *
 */
final class DateTimeTimezoneConstructorFunction extends FunctionCallBase {

    private DateTimeTimezoneConstructorFunction(ExpandedName name, Expr[] arguments_) {
        super(name, arguments_);
    }

    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DateTimeTimezoneConstructorFunction(functionName, arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // The argument count alone decides the meaning of index 6. With eight arguments it is the
        // timezone hours; with nine it is the milliseconds.
        if (this.arguments.length == 8) {
            int year = intArg(0, focus, context);
            int month = intArg(1, focus, context);
            int day = intArg(2, focus, context);
            int hour = intArg(3, focus, context);
            int minute = intArg(4, focus, context);
            int seconds = intArg(5, focus, context);
            int tzHours = intArg(6, focus, context);
            int tzMinutes = intArg(7, focus, context);

            BigDecimal time = BigDecimal.valueOf(seconds);
            // The timezone is built before the try block, so anything makeTimeZone throws is not
            // rewrapped by the catch below.
            XsDayTimeDuration timezone = XsDayTimeDuration.makeTimeZone(tzHours, tzMinutes);

            try {
                return XsDateTime.create(year, month, day, hour, minute, time, timezone);
            } catch (XsGregorianException e) {
                throw new FunctionCallException(this.functionName.getLocalName() + "() failed.", e);
            }
        } else if (this.arguments.length == 9) {
            int year = intArg(0, focus, context);
            int month = intArg(1, focus, context);
            int day = intArg(2, focus, context);
            int hour = intArg(3, focus, context);
            int minute = intArg(4, focus, context);
            int seconds = intArg(5, focus, context);
            int milliseconds = intArg(6, focus, context);
            int tzHours = intArg(7, focus, context);
            int tzMinutes = intArg(8, focus, context);

            // For milliseconds 250 and seconds 30, 250 becomes 0.250, and adding 30 gives 30.250
            // seconds.
            BigDecimal time = BigDecimal.valueOf(milliseconds).movePointLeft(3).add(BigDecimal.valueOf(seconds));
            XsDayTimeDuration timezone = XsDayTimeDuration.makeTimeZone(tzHours, tzMinutes);

            try {
                return XsDateTime.create(year, month, day, hour, minute, time, timezone);
            } catch (XsGregorianException e) {
                throw new FunctionCallException(this.functionName.getLocalName() + "() failed.", e);
            }
        }
        // Any count other than eight or nine ends here.
        throw new FunctionCallException(this.functionName.getLocalName() + "() requires eight or nine arguments.");
    }
}
