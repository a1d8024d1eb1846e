/*
 * Extracts the day of the month from an XsGregorian value and returns it as an xs:double, so a day
 * of 15 becomes 15.0. It supplies extractValue to AbstractDateFunction, plus a factory, since the
 * constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

class DayFromGregorianDayFunction extends AbstractDateFunction {

    private DayFromGregorianDayFunction(ExpandedName functionName, Expr[] arguments) {
        super(functionName, arguments);
    }
    
    /**
     * Returns a factory so the constructor can stay private; each newInstance call builds a new
     * instance bound to the given name and arguments.
     */
    public static FunctionCallExprConstructor dayFromGregorianDayConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new DayFromGregorianDayFunction(functionName, arguments);
            }
        };
    }
    
    @Override
    protected XmlAtomicValue extractValue(XsGregorian value) {
        // The int day of month is widened to a double, not wrapped as an integer type.
        return XsDouble.makeDouble(value.getDayOfMonth());
    }
}
