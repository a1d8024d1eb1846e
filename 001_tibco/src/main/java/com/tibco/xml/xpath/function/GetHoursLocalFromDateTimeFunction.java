/*
 * Answers the getComponent hook of GetLocalComponentFromDateTimeFunction with the hour of day of
 * an XsDateTime. That parent class evaluates the single argument, casts its first atom to
 * XsDateTime and returns whatever this hook produces.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

class GetHoursLocalFromDateTimeFunction extends GetLocalComponentFromDateTimeFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }
            
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new GetHoursLocalFromDateTimeFunction(name, args);
            }
            
            private final void init() {}
        };
    }

    protected XmlAtomicValue getComponent(XsDateTime dateTime) {
        // The hour is returned as an XsInt, not the double that the UTC hour functions produce.
        return new XsInt(dateTime.getHourOfDay());
    }

    private GetHoursLocalFromDateTimeFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
    
}
