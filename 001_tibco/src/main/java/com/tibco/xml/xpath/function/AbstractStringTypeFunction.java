/*
 * Base for function calls that return a string. It stores the call name and argument expressions
 * and leaves stringValue to subclasses. Linking and plan output are final and cover every
 * argument.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.expr.AbstractStringTypeExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.helpers.XQueryDispatch;

import org.xml.sax.SAXException;

/**
 * Implementation for function calls which return a string.
 *
 */
abstract class AbstractStringTypeFunction extends AbstractStringTypeExpr {

    protected final ExpandedName m_name;
    protected final Expr[] m_args;

    public abstract String stringValue(ExprFocus focus, ExprContext context) throws ExprException;

    /**
     * Each argument is linked through the same link context, in array order.
     */
    public final void link(final ExprLinkContext calls) {
        for (int i = 0; i < m_args.length; i++) {
            m_args[i].link(calls);
        }
    }

    /**
     * The dispatcher receives the runtime class, so plans name the concrete function class rather
     * than this base.
     */
    public final void showplan(final XmlContentHandler handler, final ExprPlanFormat lang) throws SAXException {
        XQueryDispatch.dispatch(getClass(), m_name, m_args, handler, lang);
    }

    public AbstractStringTypeFunction(final ExpandedName name, final Expr[] args) {
        m_name = name;
        m_args = args;
    }
}
