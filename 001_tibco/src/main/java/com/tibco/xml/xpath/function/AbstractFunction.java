/*
 * Base for function calls that return a general sequence. It stores the call name and argument
 * array and leaves execute to subclasses. It also gives subclasses helpers that evaluate one
 * argument by its index: intValue and execute rewrap failures with the function name and the
 * argument position, while stringValue delegates to ArgExec. Linking and plan output are final and
 * cover every argument.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.StreamingExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.helpers.XQueryDispatch;

import org.xml.sax.SAXException;

/**
 * Abstract class Expr implementation for functions.
 *
 */
abstract class AbstractFunction extends StreamingExpr {

    protected final ExpandedName m_name;
    protected final Expr[] m_args;

    public abstract XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException;

    public final void link(final ExprLinkContext calls) {
        for (int i = 0; i < m_args.length; i++) {
            m_args[i].link(calls);
        }
    }

    public final void showplan(final XmlContentHandler handler, final ExprPlanFormat lang) throws SAXException {
        XQueryDispatch.dispatch(getClass(), m_name, m_args, handler, lang);
    }

    /**
     * Intercept intValue() to add ArgumentError
     */
    protected int intValue(final int argsIndex, final ExprFocus focus, final ExprContext context) throws ExprException {
        // An expression failure becomes a DynamicArgumentError that carries the argument index;
        // for example, a failure in the second argument reports index 1. A NullPointerException
        // from the argument is turned into an illegal argument error instead.
        try {
            return m_args[argsIndex].intValue(focus, context);
        }

        catch (final ExprException e) {
            throw new DynamicArgumentError(argsIndex, m_name, e);
        }

        catch (final NullPointerException e) {
            throw new IllegalArgumentError(m_name, e);
        }
    }

    /**
     * Passes the argument array, the index and the function name to ArgExec instead of catching
     * errors here.
     */
    protected String stringValue(final int argsIndex, final ExprFocus focus, final ExprContext context) throws ExprException {
        return ArgExec.stringValue(m_args, argsIndex, focus, context, m_name);
    }

    /**
     * Intercept execute() to add ArgumentError
     */
    protected XmlSequence execute(final int argsIndex, final ExprFocus focus, final ExprContext context) throws ExprException {
        // Only ExprException is rewrapped here. Unlike intValue, this helper lets a
        // NullPointerException pass through unchanged.
        try {
            return m_args[argsIndex].execute(focus, context);
        }

        catch (final ExprException e) {
            throw new DynamicArgumentError(argsIndex, m_name, e);
        }
    }

    public AbstractFunction(final ExpandedName name, final Expr[] args) {
        super();
        m_name = name;
        m_args = args;
    }
}
