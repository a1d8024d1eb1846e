/*
 * Tests whether the string of the first argument contains the string of the second.
 * effectiveBooleanValue and booleanValue both delegate to containsString, so they always give the
 * same answer.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoOrThreeArgsError;

final class ContainsFunction extends AbstractBooleanTypeFunction {
    /**
     * Get the constructor for this function.
     */
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new ContainsFunction(name, args);
            }
        };
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        return containsString(focus, context);
    }

    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        return containsString(focus, context);
    }

    /*
     * Helper method that do the actual evaluation. It is used by both the
     * effectiveBooleanValue and booleanValue methods
     */
    private boolean containsString(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length == 2) {
            String str1, str2;
            str1 = ArgExec.stringValue(m_args, 0, focus, context, m_name);
            str2 = ArgExec.stringValue(m_args, 1, focus, context, m_name);
            // indexOf finds "bc" in "abc" at 1, giving true. An empty second string gives index 0,
            // so contains(anything, "") is always true.
            return str1.indexOf(str2) >= 0;
        }
        // The third argument is accepted but never evaluated, so errors or side effects it would
        // cause never happen, and it has no influence on the result.
        if (m_args.length == 3) {
            String str1, str2;
            str1 = ArgExec.stringValue(m_args, 0, focus, context, m_name);
            str2 = ArgExec.stringValue(m_args, 1, focus, context, m_name);
            // the third argument is not evaluated
            return str1.indexOf(str2) >= 0;
        }
        // Fewer than two or more than three arguments throw TwoOrThreeArgsError on every
        // evaluation.
        throw new TwoOrThreeArgsError(m_name);
    }

    private ContainsFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
