/*
 * Returns the year of a date as an xs:int, read only after the base class has atomized the
 * argument, cast it to a date and normalized it to GMT. An offset that moves the date across a
 * year boundary can therefore change the year reported.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the year of a date argument normalized to GMT.
 */
class YearFromGregorianFunction extends AbstractDateFunction {
    private YearFromGregorianFunction(ExpandedName functionName,
            Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * This is the only path to an instance, since the constructor is private.
     */
    public static FunctionCallExprConstructor createConstructor() {
        return (new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new YearFromGregorianFunction(functionName, arguments);
            }
        });
    }

    @Override
    protected XmlAtomicValue extractValue(XsGregorian date) {
        int n=date.getYear();
        return new XsInt(n);
    }
}
