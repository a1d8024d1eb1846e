/*
 * Resolves function calls at link time through one shared instance, handing each function name and
 * argument array straight to the shared XQueryFunctions instance and returning its expression.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;

class FunctionLinkContext implements ExprLinkContext {
    private static final ExprLinkContext instance = new FunctionLinkContext();

    private FunctionLinkContext() {
    }

    public static ExprLinkContext getInstance() {
    	return instance;
    }

    public Expr getFunctionCallExpr(ExpandedName functionName, Expr[]args) {
        return XQueryFunctions.getInstance().getFunctionCallExpr(functionName, args);
    }
}
