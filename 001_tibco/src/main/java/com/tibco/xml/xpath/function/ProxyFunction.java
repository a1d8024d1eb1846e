/*
 * Forwards a function call to the ExprContext. Every argument is evaluated eagerly in order, and
 * the function name and the resulting sequences go to context.invoke, which supplies the actual
 * behaviour.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Proxy function: at execute time, the arguments are evaluated and the
 * function is invoked through the context.
 */
class ProxyFunction extends AbstractFunction {

    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName name, Expr[] args) {
                return new ProxyFunction(name, args);
            }
        };
    }

    /**
     * Always false, because the result comes from context.invoke at run time and cannot be fixed
     * from the arguments alone.
     */
    public boolean isConstant() {
        return false;
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        XmlSequence[] argVals = new XmlSequence[m_args.length];
        
        // Any number of arguments is accepted, and an argument failure propagates unwrapped, with
        // no DynamicArgumentError index.
        for (int i = 0; i < m_args.length; i++) {
            argVals[i] = m_args[i].execute(focus, context);
        }
        
        return context.invoke(m_name, argVals);
    }

    private ProxyFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
