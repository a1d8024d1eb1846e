/*
 * Returns the seconds of an XsGregorian value as an xs:decimal through the extractValue hook of
 * AbstractDateTimeFunction. Instances are created only through the factory.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the seconds component of a gregorian value as a decimal.
 */

class SecondsFromGregorianFunction extends AbstractDateTimeFunction {

    private SecondsFromGregorianFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Factory standing in for the private constructor; each newInstance call binds a new instance
     * to the given name and arguments.
     */
    public static FunctionCallExprConstructor secondsFromGregorianConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new SecondsFromGregorianFunction(functionName, arguments);
            }
        };
    }
    
    @Override
    protected XmlAtomicValue extractValue(XsGregorian value) {
        // Seconds are wrapped as a decimal, not a double as the other gregorian extractors do, so
        // fractional seconds pass through.
        return new XsDecimal(value.getSeconds());
    }
}
