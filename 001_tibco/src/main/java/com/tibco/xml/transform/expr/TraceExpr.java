/*
 * Wraps another expression so that its result passes through the context's trace function before
 * being returned. Linking and plan output go unchanged to the wrapped expression, so a plan shows
 * no separate trace node. The lexical context given at construction is installed for evaluation
 * and restored in a finally block, even when the inner expression or the trace call throws.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.StreamingExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class TraceExpr extends StreamingExpr {

    public void link(ExprLinkContext factory) {
        inner.link(factory);
    }

    public void showplan(XmlContentHandler visitor, ExprPlanFormat language) throws SAXException {
        inner.showplan(visitor, language);
    }

    private final Expr inner;



    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        XmlLexicalContext parent = context.setLexicalContext(lexicalContext);
        try {
            return context.traceFunction(inner.execute(focus, context), "");
        } finally {
            context.setLexicalContext(parent);
        }
    }

    private final XmlLexicalContext lexicalContext;

    public TraceExpr(Expr inner, XmlLexicalContext lexicalContext) {
        this.inner = inner;
        this.lexicalContext = lexicalContext;
    }
}
