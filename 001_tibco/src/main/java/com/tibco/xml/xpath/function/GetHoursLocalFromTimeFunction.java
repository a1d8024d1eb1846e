/*
 * Answers the getComponent hook of GetLocalComponentFromTimeFunction with the hour of day of an
 * XsTime. That parent class evaluates the single argument, casts its first atom to XsTime and
 * returns this hook's value.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;

class GetHoursLocalFromTimeFunction extends GetLocalComponentFromTimeFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                init();
            }
            
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new GetHoursLocalFromTimeFunction(name, args);
            }
            
            private final void init() {}
        };
    }

    protected XmlAtomicValue getComponent(XsTime dateTime) {
        // The parameter is an XsTime despite its name, and the hour comes back as an XsInt.
        return new XsInt(dateTime.getHourOfDay());
    }

    private GetHoursLocalFromTimeFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
    
}
