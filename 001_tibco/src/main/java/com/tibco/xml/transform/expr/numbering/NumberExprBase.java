/*
 * Abstract base for the numbering expressions. Subclasses compute integers or strings and pass
 * them to formatValue, which turns the shared NumberConfig into a new NumberFormatter and returns
 * the formatted text value. link, showplan and execute are redeclared abstract, so every concrete
 * subclass must supply them.
 */
package com.tibco.xml.transform.expr.numbering;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.transform.expr.BufferingExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

public abstract class NumberExprBase extends BufferingExpr {
    private final NumberConfig config;

    /**
     * A formatter is built on every call, so format settings that depend on the focus are
     * re-evaluated for each number. A null config makes this throw NullPointerException.
     */
    protected XmlTypedValue formatValue(XmlTypedValue value, ExprFocus focus, ExprContext context) throws ExprException {
        final NumberFormatter formatter = config.createFormatter(focus, context);
        return formatter.format(value);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public abstract void link(ExprLinkContext fcr) ;

    /**
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
     */
    public abstract void showplan(XmlContentHandler showplan, ExprPlanFormat language) throws SAXException;

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public abstract void execute(ExprFocus focus, ExprContext executionContext, XmlSequenceHandler eventChannel) throws ExprException, SAXException;

    /**
     * @param config A NumberConfig instance
     */
    public NumberExprBase(NumberConfig config) {
        this.config = config;
    }

}
