/*
 * Answers the getComponent hook of GetUTCComponentFromTimeFunction with the hour of day of an
 * XsGregorian, wrapped as a double. Instances come only from the factory that constructor()
 * returns, because the constructor is private.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

class GetHoursUTCFromTimeFunction extends GetUTCComponentFromTimeFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }
            
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new GetHoursUTCFromTimeFunction(name, args);
            }
            
            private final void init() {}
        };
    }

    protected XmlAtomicValue getComponent(XsGregorian dateTime) {
        // The hour is read the same way as in the UTC dateTime variant and widened to a double,
        // for example 9 becomes 9.0.
        return XsDouble.makeDouble(dateTime.getHourOfDay());
    }

    private GetHoursUTCFromTimeFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
    
}
