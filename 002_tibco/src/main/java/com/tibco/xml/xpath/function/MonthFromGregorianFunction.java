/*
 * Returns the month of an XsGregorian value as an xs:double, so month 12 becomes 12.0. It supplies
 * extractValue to AbstractDateTimeFunction, and instances come only from the factory.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the month component of a gregorian value as a double.
 */

class MonthFromGregorianFunction extends AbstractDateTimeFunction {

    private MonthFromGregorianFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Factory that replaces the private constructor and binds a new instance to each name and
     * argument array.
     */
    public static FunctionCallExprConstructor monthFromGregorianConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new MonthFromGregorianFunction(functionName, arguments);
            }
        };
    }
    
    @Override
    protected XmlAtomicValue extractValue(XsGregorian value) {
        // getMonth is widened to a double; the value is passed through as the accessor returns it,
        // with no offset applied here.
        return XsDouble.makeDouble(value.getMonth());
    }
}
