/*
 * Supplies the per-value step for a DateTimeComponentFunction subclass, returning the month of an
 * XsDateTime as an XsInt. The class itself adds only this step and a private constructor reached
 * through getConstructor.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Implement the fn:month-from-dateTime() function.
 */
class MonthFromDateTimeFn extends DateTimeComponentFunction {

    private MonthFromDateTimeFn(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new MonthFromDateTimeFn(functionName, args);
            }
        };
    }

    /**
     * Get the month of the {@link XsDateTime} as an {@link XsInt}
     */
    @Override
    protected XmlAtomicValue computeFromDateTime(XsDateTime dt) {
        // The month number from getMonth is passed unchanged into a new XsInt; the time-of-day
        // part of the value is not read here.
        return new XsInt(dt.getMonth());
    }
}
