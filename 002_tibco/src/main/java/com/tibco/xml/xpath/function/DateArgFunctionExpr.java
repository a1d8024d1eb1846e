/*
 * Builds function-call expressions whose argument is cast to xs:date through castAsDate before
 * DateTimeFunctionExpr works on it; the constructor is private, so instances come only from the
 * factory that getConstructor returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;

/**
 * Casts the argument to xs:date
 */
class DateArgFunctionExpr extends DateTimeFunctionExpr {
    private DateArgFunctionExpr(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    public static FunctionCallExprConstructor getConstructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new DateArgFunctionExpr(name, args);
            }
        };
    }
    
    @Override
    protected XsGregorian toGregorian(XmlAtomicValue atom) throws XmlAtomicValueCastException {
        // A value that cannot be cast to a date raises XmlAtomicValueCastException to the caller.
        return atom.castAsDate();
    }
}
