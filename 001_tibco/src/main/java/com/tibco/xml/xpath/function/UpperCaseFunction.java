/*
 * Implements upper-case(s) as a string-valued function. stringValue requires exactly one argument,
 * reads its string value through ArgExec and returns it upper-cased, and a null string gives the
 * empty string. constructor() supplies the factory that builds instances.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

// package-protected
class UpperCaseFunction extends AbstractStringTypeFunction {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            {
                initUpperCaseFunction();
            }

            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new UpperCaseFunction(name, args);
            }

            private final void initUpperCaseFunction() {
            }
        };
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (1 != m_args.length) {
            throw new ArgumentCountException(m_name);
        }

        String s = ArgExec.stringValue(m_args, 0, focus, context, m_name);
        // a missing argument value yields an empty string
        if (null != s) {
            // toUpperCase() without a Locale follows the JVM default locale, so the result can
            // differ between locales; for example, "abc" gives "ABC".
            return s.toUpperCase();
        } else {
            return "";
        }
    }

    /**
     * Constructor 
     */
    private UpperCaseFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
