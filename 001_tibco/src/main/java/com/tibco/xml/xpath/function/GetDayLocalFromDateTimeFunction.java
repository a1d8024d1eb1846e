/*
 * Extracts the day of the month from a dateTime. It supplies getComponent to the
 * GetLocalComponentFromDateTimeFunction base and is built only through the factory that
 * constructor returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * fn:get-day-local-from-dateTime(
 *    $arg as xs:dateTime?) as xs:int?
 *    
 * Returns an xs:int holding the day of the month of $arg.
 */
class GetDayLocalFromDateTimeFunction extends GetLocalComponentFromDateTimeFunction {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new GetDayLocalFromDateTimeFunction(expandedName, args);
            }
        };
    }
    
    protected XmlAtomicValue getComponent(XsDateTime dt) {
        // The day is wrapped as an XsInt, so 2024-03-15T10:00:00 gives 15.
        return new XsInt(dt.getDayOfMonth());
    }
    
    private GetDayLocalFromDateTimeFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

}
