/*
 * Reads the year after the base class has normalized the dateTime to GMT, so an offset can move
 * the reported year. For example, 2024-01-01T00:30:00+02:00 becomes 2023-12-31T22:30:00Z and
 * yields 2023. In legacy mode the base class returns the year as a double.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the year of a dateTime argument normalized to GMT.
 */
class YearFromGregorianDateTimeFunction extends AbstractDateTimeFunction {
    private YearFromGregorianDateTimeFunction(ExpandedName functionName,
            Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * Each newInstance call builds a new expression, because the constructor is private.
     */
    public static FunctionCallExprConstructor createConstructor() {
        return (new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new YearFromGregorianDateTimeFunction(functionName, arguments);
            }
        });
    }

    @Override
    protected XmlAtomicValue extractValue(XsGregorian date) {
        return new XsInt(date.getYear());
    }
}
