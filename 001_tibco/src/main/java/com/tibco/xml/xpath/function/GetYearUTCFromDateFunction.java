/*
 * Defines a function expression whose result is the year of a date, as an XsInt. The parent class
 * GetUTCComponentFromDateFunction passes an XsGregorian value to getComponent. Instances are built
 * only through the factory returned by constructor().
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

class GetYearUTCFromDateFunction extends GetUTCComponentFromDateFunction {

    /**
     * The constructor is private, so FunctionCallExprConstructor.newInstance is the only way to
     * create this expression.
     */
    private GetYearUTCFromDateFunction(final ExpandedName name, final Expr[] arguments) {
        super(name, arguments);
    }

    /**
     * Generates the factory for creating expressions of this function.
     * 
     * @return The action object.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {

            public Expr newInstance(final ExpandedName name, final Expr[] args) {
                return new GetYearUTCFromDateFunction(name, args);
            }
        };
    }

    /**
     * @see com.tibco.xml.xpath.function.GetUTCComponentFromDateFunction#getComponent(com.tibco.xml.data.primitive.values.XsGregorian)
     */
    protected XmlAtomicValue getComponent(final XsGregorian dateTime) {
        // The year is read straight from the value the parent passes in; no further adjustment is
        // made here.
        return new XsInt(dateTime.getYear());
    }

}
