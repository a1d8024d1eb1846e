/*
 * Pattern whose matches always returns false, and whose link does nothing because there is nothing
 * to resolve. It borrows the focus test of NoNodePattern's shared instance, which satisfies the
 * base constructor's non-null check.
 */
package com.tibco.xml.xpath.pattern.impl;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

class NeverMatchPattern
    extends AbstractPattern {

    public void link(ExprLinkContext fnCalls) {
    }

    public void serializeWithFocus(XmlContentHandler contentHandler,
                                   ExprPlanFormat language)
        throws SAXException {
        throw new UnsupportedOperationException();
    }

    public boolean matches(ExprFocus patternFocus,
                           ExprContext context)
        throws ExprException {
        return false;
    }

    /**
     * No priority is defined for this pattern; asking for one throws
     * UnsupportedOperationException.
     */
    public double getPriority() {
        throw new UnsupportedOperationException();
    }

    public NeverMatchPattern() {
        super(NoNodePattern.getInstance().getFocusTest());
    }
}
