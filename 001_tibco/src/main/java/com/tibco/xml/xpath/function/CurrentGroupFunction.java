/*
 * Provides a function call that takes no arguments and evaluates to the current group held by the
 * evaluation context. constructor() returns a factory whose newInstance builds the call from a
 * name and argument expressions, and execute checks the argument count before reading the group.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.NoArgsError;

class CurrentGroupFunction extends AbstractFunction
{
    static public FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor() {
            {
                initialize();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CurrentGroupFunction(functionName, arguments);
            }

            private final void initialize() {}
        };
    }

    private CurrentGroupFunction(ExpandedName name, Expr[] arguments)
    {
        super(name, arguments);
    }

    /**
     * Reports false because the result is read from the context on every evaluation rather than
     * fixed by the call itself.
     */
    public boolean isConstant()
    {
        return false;
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException
    {
        if (m_args.length == 0) {
            return context.getCurrentGroup();
        } else {
            throw new NoArgsError(m_name);
        }
    }
}
