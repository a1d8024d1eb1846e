/*
 * Shared base for function calls that return strings: it holds the function name and the argument
 * expressions, links every argument when the call is linked, and prints the plan through
 * ExprPlanHelpers, while subclasses supply the value methods.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.expr.AbstractStringTypeExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.helpers.ExprPlanHelpers;

import org.xml.sax.SAXException;

/**
 * Base class for function calls that return a string.
 */
abstract class StringFunctionExpr extends AbstractStringTypeExpr {
    protected final ExpandedName functionName;
    protected final Expr[] arguments;

    public StringFunctionExpr(ExpandedName functionName, Expr[] arguments) {
        this.functionName = functionName;
        this.arguments = arguments;
    }

    /**
     * Final, so every subclass links all of its arguments in index order; a null element in the
     * array would throw here.
     */
    public final void link(ExprLinkContext context) {
        for (int i = 0; i < arguments.length; i++)
            arguments[i].link(context);
    }

    public final void showplan(XmlContentHandler out, ExprPlanFormat format) throws SAXException {
        ExprPlanHelpers.showFunctionPlan(getClass(),  functionName, arguments, out, format);
    }    
}
