/*
 * Pattern that never matches: matches returns false for any focus, and link does nothing.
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
        // Borrows the focus test of the shared no-node pattern, because the base class rejects a
        // null test.
        super(NoNodePatternExpr.getInstance().getFocusTest());
    }

    public void link(ExprLinkContext elc) {
    }

    public void writeTo(XmlContentHandler contentReceiver, ExprPlanFormat planFormat) throws SAXException {
        // This overload takes a plan format. The inherited one-argument writeTo calls getPriority,
        // so it ends in the same exception.
        throw new UnsupportedOperationException();
    }

    public boolean matches(ExprFocus cfocus, ExprContext ec) throws ExprException {
        return false;
    }

    public double getPriority() {
        // Callers must not ask this pattern for its priority.
        throw new UnsupportedOperationException();
    }
}
