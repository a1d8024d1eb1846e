/*
 * Evaluates fn:number over a single operand expression. Linking is forwarded to the operand.
 * Execution runs the operand and converts its result through NumberFn, using the context's load
 * configuration and legacy flag. Streamed and scalar results come from the inherited base classes.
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
import com.tibco.xml.xquery.impl.NumberFn;

import org.xml.sax.SAXException;

/**
 * An expression implementation for fn:number().
 */
final class NumberExpr
    extends XmlSequencePullExpr
    implements Expr
{
    /**
     * Set once in the constructor and used by both link and execute.
     */
    private final Expr operand;

    /**
     * @param operand the expression whose value is converted to a number.
     */
    public NumberExpr(Expr operand) {
        this.operand = operand;
    }

    /**
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext context) {
        // Linking does nothing beyond the operand, which must be linked before execute is called.
        operand.link(context);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
     */
    public void showplan(XmlContentHandler logger, ExprPlanFormat format)
        throws SAXException
    {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    public XmlSequence execute(
        ExprFocus focus,
        ExprContext context)
        throws ExprException
    {
        // The operand runs with the same focus and context, and its whole sequence is handed to
        // NumberFn.
        return NumberFn.evaluate(operand.execute(focus, context),
                                 context.getLoadConfig(),
                                 context.isLegacyMode());
    }
}
