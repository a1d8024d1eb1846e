/*
 * Extracts the day of the month from a date. It supplies getComponent to the
 * GetLocalComponentFromDateFunction base and is built only through the factory that constructor
 * returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * fn:get-day-local-from-date(
 *    $arg as xs:date?) as xs:int?
 *    
 * Returns an xs:int holding the day of the month of $arg.
 */
class GetDayLocalFromDateFunction extends GetLocalComponentFromDateFunction {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new GetDayLocalFromDateFunction(expandedName, args);
            }
        };
    }
    
    protected XmlAtomicValue getComponent(XsDate d) {
        // The day is wrapped as an XsInt, so 2024-03-15 gives 15.
        return new XsInt(d.getDayOfMonth());
    }
    
    private GetDayLocalFromDateFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

}
