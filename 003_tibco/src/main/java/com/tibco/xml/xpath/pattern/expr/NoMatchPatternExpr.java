/*
 * A pattern that never matches: matches always returns false and link does nothing. Its focus test
 * is borrowed from the NoNodePatternExpr singleton, so the base class's non-null requirement
 * holds. getPriority and the writeTo that takes a format both throw UnsupportedOperationException.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

class NoMatchPatternExpr extends BasePatternExpr {

    public NoMatchPatternExpr() {
        super(NoNodePatternExpr.getInstance().getFocusTest());
    }

    @Override
    public void link(ExprLinkContext context) {
    }

    public void writeTo(XmlContentHandler ch, ExprPlanFormat format) throws SAXException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean matches(ExprFocus focus, ExprContext scope) throws ExprException {
        return false;
    }

    @Override
    public double getPriority() {
        throw new UnsupportedOperationException();
    }
}
