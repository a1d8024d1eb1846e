/*
 * Base for function calls that return an integer. It keeps the call name and argument expressions,
 * and subclasses must provide streamed string output, boolean evaluation and int evaluation.
 * Linking and plan output are implemented here over all arguments. Unlike in the sibling bases
 * they are not final, so a subclass may override them.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xpath.expr.IntegerExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.helpers.XQueryDispatch;

import org.xml.sax.SAXException;

/**
 * Implementation for function calls which return an integer.
 *
 */
abstract class AbstractIntegerTypeFunction extends IntegerExpr {

    protected final ExpandedName m_name;
    protected final Expr[] m_args;

    public abstract void stringValue(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException;
    
    public abstract boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException,
            NullPointerException;

    /**
     * NullPointerException is declared alongside ExprException. When AbstractFunction.intValue
     * evaluates an argument, it catches that exception type and reports it as an illegal argument.
     */
    public abstract int intValue(ExprFocus focus, ExprContext context) throws ExprException,
            NullPointerException;

    public void link(final ExprLinkContext calls) {
        for (int i = 0; i < m_args.length; i++) {
            m_args[i].link(calls);
        }
    }

    public void showplan(final XmlContentHandler handler, final ExprPlanFormat lang)
            throws SAXException {
        XQueryDispatch.dispatch(getClass(), m_name, m_args, handler, lang);
    }

    public AbstractIntegerTypeFunction(final ExpandedName name, final Expr[] args) {
        m_name = name;
        m_args = args;
    }
}
