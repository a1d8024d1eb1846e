package com.tibco.xml.xquery.extensions;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.XmlSequencePullExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.helpers.ExprPlanHelpers;

import java.lang.reflect.Method;

import org.xml.sax.SAXException;

/**
 * *** not API *** Generic java.lang.reflect.Method based extension function invoker.
 */
public class JavaMethodInvokeExpr extends XmlSequencePullExpr {

    /**
     * Fixed at construction; execute never looks the method up again.
     */
    private final Method m;
    private final ExpandedName name;
    /**
     * Stored as passed, so later changes to the caller's array are seen here.
     */
    private final Expr[] args;

    /**
     * Create a new function call expression.
     * 
     * @param m the method that implements the function
     * @param name the functions name (used for showplan)
     * @param args the function arguments
     */
    public JavaMethodInvokeExpr(Method m, ExpandedName name, Expr[] args) {
        this.m = m;
        this.name = name;
        this.args = args;
    }

    public void link(ExprLinkContext context) {
        // Only the argument expressions need linking; the method is already resolved.
        for (int i = 0; i < args.length; i++) {
            args[i].link(context);
        }

    }

    public void showplan(XmlContentHandler destination, ExprPlanFormat params) throws SAXException {
        // The name is used only for showplan output; execute relies on m alone.
        ExprPlanHelpers.showFunctionPlan(getClass(), name, args, destination, params);
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        return JavaMethodInvoker.invoke(focus, context, m, args);
    }

}
