/*
 * Builds and evaluates a zero-argument function call through a factory from constructor(), whose
 * newInstance passes the name and argument expressions to the private constructor. execute checks
 * the argument count first and the context type second. As a result, a call with arguments fails
 * with NoArgsError even when the context lacks ExprContext3.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprContext3;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.NoArgsError;

/**
 * Function whose value is the grouping key held by the context, which must be an
 * ExprContext3.
 */
class CurrentGroupingKeyFunction extends AbstractFunction
{
    static public FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor() {
            {
                initialize();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CurrentGroupingKeyFunction(functionName, arguments);
            }

            private final void initialize() {}
        };
    }

    private CurrentGroupingKeyFunction(ExpandedName name, Expr[] arguments)
    {
        super(name, arguments);
    }

    public boolean isConstant()
    {
        return false;
    }
 
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException
    {
        if (m_args.length == 0) {
            // Only contexts implementing ExprContext3 carry a grouping key. Any other context
            // makes the call fail with an unchecked RuntimeException instead of an ExprException.
            if (context instanceof ExprContext3) {
                return ((ExprContext3) context).getCurrentGroupingKey();
            } else {
                throw new RuntimeException("current-grouping-key() not available because ExprContext does not support ExprContext3");
            }
        } else {
            throw new NoArgsError(m_name);
        }
    }
}
