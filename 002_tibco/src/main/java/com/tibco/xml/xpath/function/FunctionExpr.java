/*
 * Abstract base for function calls with a numeric result. It holds the function name and the
 * argument expressions, which subclasses read directly. Linking and query-plan output are final
 * here, so every subclass links all its arguments in order and appears in a plan as a call with
 * these arguments.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.expr.AbstractDoubleTypeExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.helpers.ExprPlanHelpers;

import org.xml.sax.SAXException;

abstract class FunctionExpr	extends AbstractDoubleTypeExpr
{
    protected final ExpandedName functionName;
    protected final Expr[] arguments;
    public FunctionExpr(ExpandedName functionName, Expr[] arguments) 
    {
        this.functionName = functionName;
        this.arguments = arguments;
    }

    /**
     * Each argument is linked in array order; subclasses cannot add linking steps of their own.
     */
    public final void link(ExprLinkContext context)
    {
        for (int i = 0; i < arguments.length; ++i)
        {
            arguments[i].link(context);
        }
    }
    
    public final void showplan(XmlContentHandler out, ExprPlanFormat planFormat) throws SAXException
    {
        ExprPlanHelpers.showFunctionPlan(getClass(), functionName, arguments, out, planFormat);
    }

}
