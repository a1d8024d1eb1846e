/*
 * Returns the seconds of an XsTime as an xs:decimal through the computeFromTime hook of
 * TimeComponentFunction; the rest of the call is left to that base class.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of the fn:seconds-from-time function.
 * <p>Signature: fn:seconds-from-time($time as xs:time?) as xs:decimal?</p>
 * 
 */
class SecondsFromTimeFunction extends TimeComponentFunction {

    private SecondsFromTimeFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Factory used instead of the private constructor; every newInstance call binds a new instance
     * to the supplied name and argument expressions.
     */
    public static FunctionCallExprConstructor secondsFromTimeConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new SecondsFromTimeFunction(functionName, arguments);
            }
        };
    }

    @Override
    protected XmlAtomicValue computeFromTime(XsTime time) {
        // getSeconds is wrapped in XsDecimal rather than XsInt, so fractional seconds in the time
        // are kept.
        return new XsDecimal(time.getSeconds());
    }
}
