/*
 * The child expression is wrapped for pull execution. Its result sequence is evaluated under this
 * node's lexical context and then passed through the context's traceFunction, whose result is
 * returned. Link and showplan delegate directly to the child.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.XmlSequencePullExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class TracedExpr extends XmlSequencePullExpr {
    final private Expr expr;
    final private XmlLexicalContext lexicalContext;

    /**
     * Neither argument is checked. A null child fails at the first link call.
     */
    public TracedExpr(Expr expr, XmlLexicalContext lexicalContext) {
        this.expr = expr;
        this.lexicalContext = lexicalContext;
    }

    public void link(ExprLinkContext context) {
        expr.link(context);
    }

    public void showplan(XmlContentHandler output, ExprPlanFormat format) throws SAXException {
        expr.showplan(output, format);
    }

    public XmlSequence execute(final ExprFocus focus, ExprContext context) throws ExprException {
        XmlLexicalContext prevContext = context.setLexicalContext(lexicalContext);
        try {
            // The child is evaluated first. Its sequence is then handed to traceFunction while
            // this node's lexical context is still in force. The context is restored after both
            // calls finish or throw.
            return context.traceFunction(expr.execute(focus, context), "");
        } finally {
            context.setLexicalContext(prevContext);
        }
    }

}
