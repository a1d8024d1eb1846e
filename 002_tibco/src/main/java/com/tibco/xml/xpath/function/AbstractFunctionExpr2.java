/*
 * Keeps a function call's name and argument expressions in final fields for subclasses, links
 * every argument when the call itself is linked, and reports its plan through ExprPlanHelpers.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.expr.AbstractIntegerTypeExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.helpers.ExprPlanHelpers;

import org.xml.sax.SAXException;

/**
 * Abstract base class for function calls of integer type
 */
abstract class AbstractFunctionExpr2 extends AbstractIntegerTypeExpr {
    
    protected final ExpandedName name;
    protected final Expr[] args;
    
    public AbstractFunctionExpr2(ExpandedName name, Expr[] args) {
        this.name = name;
        this.args = args;
    }
    
    public void link(ExprLinkContext context) {
        // Links each argument in array order; args must not be null, and an empty array links
        // nothing.
        for (int i=0; i < args.length; i++) {
            args[i].link(context);
        }
    }
    
    public void showplan(XmlContentHandler content, ExprPlanFormat format) throws SAXException {
       // Passing getClass() labels the plan with the concrete subclass rather than this base type.
       ExprPlanHelpers.showFunctionPlan(this.getClass(), name, args, content, format);
    }
}
