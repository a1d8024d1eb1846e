/*
 * Gives the effective boolean value of its single argument through ArgExec. Both
 * effectiveBooleanValue and booleanValue compute the same effective boolean value, so callers get
 * the same result whichever one they use. Any argument count other than one raises
 * ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Returns the effective boolean value of the argument.
 * <p>
 * Evaluates an expression and returns true or false.
 */
final class BooleanFunction extends AbstractBooleanTypeFunction
{
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName functionName, Expr[] args) {
                return new BooleanFunction(functionName, args);
            }
        };
    }

    private BooleanFunction(ExpandedName functionName, Expr[] args) {
        super(functionName, args);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#effectiveBooleanValue(ExprFocus, ExprContext)
     */
    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (1 == m_args.length) {
            // Argument evaluation errors arrive wrapped as DynamicArgumentError for index 0.
            return ArgExec.effectiveBooleanValue(m_args, 0, focus, context, m_name);
        }
        throw new ArgumentCountException(m_name);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#booleanValue(ExprFocus, ExprContext)
     */
    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        if (1 == m_args.length) {
            // This also delegates to effectiveBooleanValue rather than ArgExec.booleanValue, so
            // the NullPointerException handling in that helper is never reached from here.
            return ArgExec.effectiveBooleanValue(m_args, 0, focus, context, m_name);
        }
        throw new ArgumentCountException(m_name);
    }
}
