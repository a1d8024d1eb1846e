/*
 * Returns the hour of day of an XsDateTime as an xs:int, through the computeFromDateTime hook of
 * DateTimeComponentFunction. The rest of the call is left to that base class.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Implementation of the fn:hours-from-dateTime function.
 * <p>Signature: fn:hours-from-dateTime($dateTime as xs:dateTime?) as xs:int?</p>
 */
class HoursFromDateTimeFunction extends DateTimeComponentFunction {
   
    private HoursFromDateTimeFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Factory that replaces the private constructor and binds each new instance to its name and
     * arguments.
     */
    public static FunctionCallExprConstructor hoursFromDateTimeConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new HoursFromDateTimeFunction(functionName, arguments);
            }
        };
    }
    
    @Override
    protected XmlAtomicValue computeFromDateTime(XsDateTime dateTime) {
        // The hour is wrapped in XsInt, not widened to a double as the gregorian variants do, so
        // 14:30 gives 14.
        return new XsInt(dateTime.getHourOfDay());
    }
}
