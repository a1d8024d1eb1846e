/*
 * Returns the part of the first string argument that precedes the first occurrence of the second.
 * The argument count is checked first. Each argument is then evaluated as a string in order, and a
 * failure is wrapped in a DynamicArgumentError with its index.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;

class SubstringBeforeFunction
        extends AbstractStringTypeFunction {
    static public FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            @Override
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new SubstringBeforeFunction(name, args);
            }
        };
    }

    private SubstringBeforeFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }

    @Override
    public String stringValue(ExprFocus focus, ExprContext context)
            throws ExprException {
        if (m_args.length != 2) {
            throw new TwoArgsError(m_name);
        }
        String value;
        try {
            value = m_args[0].stringValue(focus, context);
        } catch (ExprException e) {
            throw new DynamicArgumentError(0, m_name, e);
        }

        String compareValue;
        try {
            compareValue = m_args[1].stringValue(focus, context);
        } catch (ExprException e) {
            throw new DynamicArgumentError(1, m_name, e);
        }

        // Example: "a=b=c" with "=" gives ret 1 and returns "a". An empty search string matches at
        // 0 and also yields "". That result cannot be told apart from the no-match case.
        int ret = value.indexOf(compareValue);
        if (ret < 0) {
            return "";
        } else {
            return value.substring(0, ret);
        }
    }
}
