/*
 * Abstract layer over StreamingExpr that re-declares link, showplan and execute as abstract, so
 * every concrete subclass must supply its own linking, plan output and sequence evaluation.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

abstract class BaseExpr extends StreamingExpr {
    @Override
    public abstract void link(ExprLinkContext factory);

    /**
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler,
     *      com.tibco.xml.xquery.ExprPlanFormat)
     */
    @Override
    public abstract void showplan(XmlContentHandler handler, ExprPlanFormat queryLanguage) throws SAXException;

    @Override
    public abstract XmlSequence execute(ExprFocus focus, ExprContext evalContext) throws ExprException;
}
