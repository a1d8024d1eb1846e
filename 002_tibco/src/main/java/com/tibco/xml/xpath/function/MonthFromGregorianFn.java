/*
 * Supplies the extraction step for an AbstractDateFunction subclass, returning the month of a
 * Gregorian value as an XsDouble rather than as an integer type.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the month of the value as a double.
 */
class MonthFromGregorianFn extends AbstractDateFunction {

    private MonthFromGregorianFn(ExpandedName functionName,
            Expr[] args) {
        super(functionName, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new MonthFromGregorianFn(functionName, args);
            }
        };
    }

    /**
     * Overrides the superclass hook, so a month of 7 from getMonth is returned as the double 7.0.
     */
    @Override
    protected XmlAtomicValue extractValue(XsGregorian dt) {
        return XsDouble.makeDouble(dt.getMonth());
    }
}
