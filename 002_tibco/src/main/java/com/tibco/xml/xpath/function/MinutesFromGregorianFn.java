/*
 * Supplies the value-extraction step for an AbstractDateTimeFunction subclass, turning the minutes
 * of a Gregorian value into an XsDouble. The class itself adds only this step and a private
 * constructor reached through getConstructor.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the minutes of the value as a double.
 */
class MinutesFromGregorianFn extends AbstractDateTimeFunction {

    private MinutesFromGregorianFn(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new MinutesFromGregorianFn(functionName, args);
            }
        };
    }

    /**
     * Overrides the superclass hook: the minute count from getMinutes becomes an XsDouble, so 45
     * minutes yields 45.0.
     */
    @Override
    protected XmlAtomicValue extractValue(XsGregorian dt) {
        return XsDouble.makeDouble(dt.getMinutes());
    }
}
