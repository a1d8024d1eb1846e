/*
 * Returns the seconds of an XsDateTime as an xs:decimal through the computeFromDateTime hook of
 * DateTimeComponentFunction; the rest of the call is left to that base class.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of the fn:seconds-from-dateTime function.
 * <p>Signature: fn:seconds-from-dateTime($dateTime as xs:dateTime?) as xs:decimal?</p>
 * 
 */
class SecondsFromDateTimeFunction extends DateTimeComponentFunction {

    private SecondsFromDateTimeFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Factory used instead of the private constructor; every newInstance call returns a new
     * instance bound to its name and arguments.
     */
    public static FunctionCallExprConstructor secondsFromDateTimeConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new SecondsFromDateTimeFunction(functionName, arguments);
            }
        };
    }

    @Override
    protected XmlAtomicValue computeFromDateTime(XsDateTime dateTime) {
        // The value from getSeconds goes into XsDecimal unchanged, so fractional seconds are kept
        // rather than truncated to an int as the hour accessors are.
        return new XsDecimal(dateTime.getSeconds());
    }
}
