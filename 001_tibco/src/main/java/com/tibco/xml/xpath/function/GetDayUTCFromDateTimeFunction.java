/*
 * Answers the getComponent hook of GetUTCComponentFromDateTimeFunction with the day of month of an
 * XsGregorian, wrapped as a double. Instances come only from the factory that constructor()
 * returns, because the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

class GetDayUTCFromDateTimeFunction extends GetUTCComponentFromDateTimeFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }
            
            // Each call builds a new function expression that is bound to the given name and
            // argument expressions.
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new GetDayUTCFromDateTimeFunction(name, args);
            }
            
            private final void init() {}
        };
    }

    protected XmlAtomicValue getComponent(XsGregorian dateTime) {
        // The int day is widened to a double, so day 15 yields an XsDouble holding 15.0 rather
        // than an XsInt.
        return XsDouble.makeDouble(dateTime.getDayOfMonth());
    }

    private GetDayUTCFromDateTimeFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
    
}
