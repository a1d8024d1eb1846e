/*
 * Builds an xs:time with no timezone from three integer arguments (hours, minutes, seconds) or
 * four, which add milliseconds. Seconds and milliseconds are combined into one millisecond count
 * in a TimeSpan before XsTime.create is called. A date error from that call becomes a "failed"
 * FunctionCallException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.TimeSpan;
import com.tibco.xml.data.primitive.values.XsGregorianException;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.exceptions.FunctionCallException;

/**
 * xs:time constructor function.
 * 
 *
 */
final class TimeConstructorFunction extends FunctionCallBase {

    private TimeConstructorFunction(ExpandedName name, Expr[] arguments_) {
        super(name, arguments_);
    }

    public static FunctionCallExprConstructor factory() {
        return new FunctionCallExprConstructor() {

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new TimeConstructorFunction(functionName, arguments);
            }
        };
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (arguments.length == 3) {
            // Java evaluates method arguments left to right, so the intArg calls run in argument
            // order. The three-argument form passes 0 milliseconds.
            return createTime(intArg(0 , focus , context), intArg(1 , focus , context), intArg(2 , focus , context), 0);
        } else if (arguments.length == 4) {
            return createTime(intArg(0 , focus , context), intArg(1 , focus , context), intArg(2 , focus , context), intArg(3 , focus , context));
        }
        // Any count other than three or four ends here.
        throw new FunctionCallException(functionName.getLocalName() + "() requires three or four arguments.");
    }

    private XsTime createTime(int hours, int minutes, int seconds, int milliseconds) throws ExprException {
        // Seconds are widened to long before multiplying, so the product cannot overflow int. For
        // seconds 12 and milliseconds 345 the count is 12*1000+345 = 12345.
        TimeSpan time = TimeSpan.create(((long)seconds*1000L)+milliseconds, 0, null);
        try {
            return XsTime.create(hours, minutes, time, null);
        } catch (XsGregorianException e) {
            throw new FunctionCallException(functionName.getLocalName() + "() failed.", e);
        }
    }
}
