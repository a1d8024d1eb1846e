/*
 * Lower-cases the string value of its single argument with String.toLowerCase, which follows the
 * default locale. A null string value becomes the empty string, and any other argument count
 * raises ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

class LowerCaseFunction extends AbstractStringTypeFunction {


    /**
     * Factory for instances; the constructor is private.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            
            {
                initLowerCase();
            }

            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new LowerCaseFunction(expandedName, args);
            }

            private final void initLowerCase() {
            }
    };
    }



    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
                                       
        if (1 == m_args.length) {
            String s = ArgExec.stringValue(m_args, 0, focus, context, m_name);
            // Guards against a null string value, so the result is never null.
            if (s != null) {
                return s.toLowerCase();
            }
            return "";
        } else {
            throw new ArgumentCountException(m_name);
        }
    }

    private LowerCaseFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

}
