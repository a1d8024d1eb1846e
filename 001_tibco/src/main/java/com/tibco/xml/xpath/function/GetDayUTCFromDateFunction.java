/*
 * Extracts the day of the month from a date. It supplies getComponent to the
 * GetUTCComponentFromDateFunction base and is built only through the factory that constructor
 * returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * fn:get-day-UTC-from-date(
 *    $arg as xs:date?) as xs:double?
 * 
 * Returns an xs:double holding the day of the month of $arg.
 */
class GetDayUTCFromDateFunction extends GetUTCComponentFromDateFunction {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new GetDayUTCFromDateFunction(expandedName, args);
            }
        };
    }
    
    protected XmlAtomicValue getComponent(XsGregorian date) {
        // The day is returned as an XsDouble rather than an int, so a date whose day is 15 gives
        // 15.0.
        return XsDouble.makeDouble(date.getDayOfMonth());
    }
    
    private GetDayUTCFromDateFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
 
}
