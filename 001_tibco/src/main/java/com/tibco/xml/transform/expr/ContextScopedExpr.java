/*
 * Wraps one expression so that it runs under a fixed lexical context. Both execute variants
 * install that context on the ExprContext and run the wrapped expression through SequenceUtil, one
 * returning a sequence and the other streaming into a handler. Each then hands the value that
 * setLexicalContext returned back to setLexicalContext in a finally block, so the caller's context
 * is put back even when evaluation throws. link only forwards to the wrapped expression, and
 * showplan throws for every format.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.AbstractExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Evaluates an expression with a fixed lexical context in place.
 */
final class ContextScopedExpr extends AbstractExpr {

    /**
     * Never null; the constructor rejects a null expression or context with
     * IllegalArgumentException.
     */
    private final Expr expr;

    private final XmlLexicalContext lexicalContext;

    public void link(final ExprLinkContext finder) {
        expr.link(finder);
    }

    public void showplan(XmlContentHandler ch, ExprPlanFormat ql) {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    public XmlSequence execute(final ExprFocus f, final ExprContext c)
            throws ExprException {
        final XmlLexicalContext lc = c.setLexicalContext(lexicalContext);
        try {
            // The return happens inside try, so the finally block still restores the context
            // before the sequence reaches the caller.
            return SequenceUtil.evaluate(expr, f, c);
        } finally {
            c.setLexicalContext(lc);
        }
    }

    public void execute(final ExprFocus f, final ExprContext c,
            final XmlSequenceHandler sh) throws ExprException, SAXException {
        final XmlLexicalContext currentContext = c
                .setLexicalContext(lexicalContext);
        try {
            SequenceUtil.evaluateInto(expr, f, c, sh);
        } finally {
            c.setLexicalContext(currentContext);
        }
    }

    /**
     * Construct a new context-scoped expression.
     * @param expr
     *            the wrapped expression
     * @param lexicalContext
     *            the lexical context to use while evaluating
     */
    public ContextScopedExpr(final Expr expr,
            final XmlLexicalContext lexicalContext) {
        if (null == expr) {
            throw new IllegalArgumentException();
        }
        if (null == lexicalContext) {
            throw new IllegalArgumentException();
        }
        this.expr = expr;
        this.lexicalContext = lexicalContext;
    }
}
