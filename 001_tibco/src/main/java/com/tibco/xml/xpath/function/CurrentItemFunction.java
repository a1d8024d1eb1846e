/*
 * Provides a zero-argument function call whose value is the context's current item. constructor()
 * supplies the factory, and execute reads the item on each evaluation, rejecting any argument with
 * NoArgsError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.NoArgsError;

class CurrentItemFunction extends AbstractFunction
{
    static public FunctionCallExprConstructor constructor()
    {
        return new FunctionCallExprConstructor() {
            {
                initialize();
            }

            public Expr newInstance(ExpandedName functionName, Expr[] arguments) {
                return new CurrentItemFunction(functionName, arguments);
            }

            private final void initialize() {}
        };
    }

    private CurrentItemFunction(ExpandedName name, Expr[] arguments)
    {
        super(name, arguments);
    }

    /**
     * False, because the result depends on the current item in the context and not only on the
     * call.
     */
    public boolean isConstant()
    {
        return false;
    }
    
    public int getExprDependencies() {
        return 8;
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException
    {
        if (m_args.length == 0) {
            XmlItem item = context.getCurrentItem();
 
            // A missing current item gives the empty sequence, so callers never receive null. A
            // present item is returned directly as the result sequence.
            return (item != null) ? item : ItemSequence.EMPTY;
        } else {
            throw new NoArgsError(m_name);
        }
    }
}
