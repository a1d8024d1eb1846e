/*
 * Computes an exclusive-or of the effective boolean values of two arguments; both boolean entry
 * points share computeXor, and constructor() supplies the instance factory.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

final class TibcoXorFunction extends AbstractBooleanTypeFunction {

    /**
     * xor(arg1, arg2)
     * 
     * ( arg1 or arg2 ) and not ( arg1 and arg2 )
     * 
     * if arg1 and arg2 are true, return false
     */
    public static FunctionCallExprConstructor constructor() {

        return new FunctionCallExprConstructor() {

            {
                initInstance();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new TibcoXorFunction(functionName, args);
            }

            private final void initInstance() {
            }
        };
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context)
            throws ExprException {
        return computeXor(focus, context);
    }

    public boolean booleanValue(ExprFocus focus, ExprContext context)
            throws ExprException {
        return computeXor(focus, context);
    }

    private boolean computeXor(ExprFocus focus, ExprContext context)
            throws ExprException {
        if (m_args.length == 2) {
            // Both arguments are evaluated, first then second, with no short-circuit as in and/or,
            // since the result depends on each.
            boolean b1 = ArgExec.effectiveBooleanValue(m_args, 0, focus, context, m_name);
            boolean b2 = ArgExec.effectiveBooleanValue(m_args, 1, focus, context, m_name);
            // True exactly when the two differ: true and false give true, while true and true, or
            // false and false, give false.
            return b1 ? !b2 : b2;
        }
        // Any other argument count raises TwoArgsError.
        throw new TwoArgsError(m_name);
    }

    /**
     * Private constructor
     */
    private TibcoXorFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }
}
