/*
 * Resolves function calls at link time by handing the name and argument expressions to the shared
 * XQueryFunctions instance. The class holds no state, and a single instance is shared through
 * getInstance.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;

/** Singleton. */
class FunctionLinkContext implements ExprLinkContext {

    private static final ExprLinkContext INSTANCE = new FunctionLinkContext();
    private FunctionLinkContext() {
    }

    /**
     * Static factory.
     * @return the singleton instance
     */
    public static ExprLinkContext getInstance() {
        return INSTANCE;
    }

    /**
     * @see com.tibco.xml.xquery.ExprLinkContext#getFunctionCallExpr(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.xquery.Expr[])
     */
    @Override
    public Expr getFunctionCallExpr(ExpandedName name, Expr [] parameters) {
        // Does no lookup of its own; the result for any name, including an unknown one, is
        // whatever XQueryFunctions returns.
        return XQueryFunctions.getInstance().getFunctionCallExpr(name, parameters);
    }
}
