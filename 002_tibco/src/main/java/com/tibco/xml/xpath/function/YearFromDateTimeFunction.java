/*
 * Returns the year of a dateTime as an xs:int. Evaluating and casting the argument belong to
 * DateTimeComponentFunction. This class adds only the computation step and a factory for its
 * private constructor.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;

/**
 * Returns the year of a dateTime argument.
 */
class YearFromDateTimeFunction extends DateTimeComponentFunction {
    private YearFromDateTimeFunction(ExpandedName functionName,
            Expr[] arguments) {
        super(functionName, arguments);
    }

    /**
     * This factory is the only way to create instances, because the constructor is private.
     */
    public static FunctionCallExprConstructor createConstructor() {
        return (new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new YearFromDateTimeFunction(functionName, arguments);
            }
        });
    }

    @Override
    protected XmlAtomicValue computeFromDateTime(XsDateTime date) {
        return new XsInt(date.getYear());
    }
}
