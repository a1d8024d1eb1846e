/*
 * Returns the year of a date as an xs:int. Evaluating, casting and handling the argument are left
 * to DateComponentFunction. This class supplies only the extraction step and a factory for its
 * private constructor.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the year of a date argument.
 */
class YearFromDateFunction extends DateComponentFunction {
    private YearFromDateFunction(ExpandedName functionName,
            Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Each newInstance call returns a new function bound to the given name and argument
     * expressions.
     */
    public static FunctionCallExprConstructor createConstructor() {
        return (new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new YearFromDateFunction(functionName, arguments);
            }
        });
    }

    @Override
    protected XmlAtomicValue extractFromDate(XsDate date) {
        return new XsInt(date.getYear());
    }
}
