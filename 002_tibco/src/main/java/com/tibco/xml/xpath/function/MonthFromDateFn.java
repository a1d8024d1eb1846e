/*
 * Supplies the per-date step for a DateComponentFunction subclass: given an XsDate, it returns the
 * date's month wrapped in an XsInt. The class itself adds only this step and a private constructor
 * reached through getConstructor.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Implement the fn:month-from-date() function.
 */
class MonthFromDateFn extends DateComponentFunction {

    private MonthFromDateFn(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new MonthFromDateFn(functionName, args);
            }
        };
    }

    /**
     * Get the month of the {@link XsDate} as an {@link XsInt}
     */
    @Override
    protected XmlAtomicValue extractFromDate(XsDate d) {
        // A new XsInt is built on every call, holding exactly the number getMonth returns.
        return new XsInt(d.getMonth());
    }
}
