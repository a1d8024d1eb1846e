/*
 * Returns the seconds of an XsGregorian value as an xs:decimal through the extractValue hook of
 * AbstractTimeFunction; instances are built only by the factory.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

class SecondsFromGregorianValueFunction extends AbstractTimeFunction {

    private SecondsFromGregorianValueFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Factory that replaces the private constructor and produces a new instance for each call.
     */
    public static FunctionCallExprConstructor secondsFromGregorianValueConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new SecondsFromGregorianValueFunction(functionName, arguments);
            }
        };
    }
    
    @Override
    protected XmlAtomicValue extractValue(XsGregorian value) {
        // Unlike the hour extractor for the same base class, the result is a decimal rather than a
        // double, so any fraction is kept.
        return new XsDecimal(value.getSeconds());
    }
}
