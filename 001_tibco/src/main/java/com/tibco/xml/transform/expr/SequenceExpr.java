/*
 * Evaluates a fixed array of sub-expressions one after another against the same focus and event
 * channel, so their outputs form one sequence in array order; link and showplan walk the same
 * array in the same order.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

class SequenceExpr extends BufferingExpr {
    private final Expr[] subExprs;

    public void link(ExprLinkContext fcr) {
	for (int i = 0; i < subExprs.length; i++) {
	    Expr expr = subExprs[i];
	    expr.link(fcr);
	}
    }

    public void showplan(XmlContentHandler showplan, ExprPlanFormat language) throws SAXException {
	for (int i = 0; i < subExprs.length; i++) {
	    subExprs[i].showplan(showplan, language);
	}
    }

    /**
     * Each sub-expression writes straight to eventChannel, so items appear in array order. An
     * empty array emits nothing, and an exception stops the remaining sub-expressions.
     */
    public void execute(ExprFocus focus, ExprContext executionContext, XmlSequenceHandler eventChannel) throws ExprException, SAXException {
	for (int i = 0; i < subExprs.length; i++) {
	    subExprs[i].execute(focus, executionContext, eventChannel);
	}
    }

    public SequenceExpr(Expr[] subExprs) {
	this.subExprs = subExprs;
    }

}
