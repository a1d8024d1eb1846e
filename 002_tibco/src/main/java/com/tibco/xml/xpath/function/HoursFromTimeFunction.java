/*
 * Returns the hour of an XsTime as an xs:int through the computeFromTime hook of
 * TimeComponentFunction; the rest of the call is left to that base class.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of the fn:hours-from-time function.
 * <p>Signature: fn:hours-from-time($time as xs:time?) as xs:int?</p>
 */
class HoursFromTimeFunction extends TimeComponentFunction {
   
    private HoursFromTimeFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Factory standing in for the private constructor; every newInstance call binds a new instance
     * to the given name and arguments.
     */
    public static FunctionCallExprConstructor hoursFromTimeConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new HoursFromTimeFunction(functionName, arguments);
            }
        };
    }

    @Override
    protected XmlAtomicValue computeFromTime(XsTime time) {
        // The hour is wrapped in XsInt, so a time of 08:45 gives 8 as an integer, not 8.0.
        return new XsInt(time.getHourOfDay());
    }
}
