/*
 * Evaluates if/then/else: the condition's effective boolean value picks one branch, and only that
 * branch runs, with the same focus and context. Linking is passed on to all three subexpressions,
 * and plan output is not supported.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * <code>IfExpr</code> implements the XQuery if/then/else construct.
 */
class IfExpr extends StreamingExpr {
    
    private Expr condition;
    
    private Expr thenExpr;
    
    private Expr elseExpr;

    /**
     * Each subexpression is linked without a null check, so all three must be present.
     */
    public void link(ExprLinkContext v2Factory) {
        condition.link(v2Factory);
        thenExpr.link(v2Factory);
        elseExpr.link(v2Factory);
    }
    
    public void showplan(XmlContentHandler sink, ExprPlanFormat mode) throws SAXException {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    /**
     * The branch not chosen is never executed, so its errors and side effects do not happen.
     */
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (condition.effectiveBooleanValue(focus, context)) {
            return thenExpr.execute(focus, context);
        }
        else {
            return elseExpr.execute(focus, context);
        }
    }
    
    public IfExpr(Expr condition, Expr thenExpr, Expr elseExpr) {
        this.condition = condition;
        this.thenExpr = thenExpr;
        this.elseExpr = elseExpr;
    }
    
}
