/*
 * Evaluates an if-then-else expression: the condition's effective boolean value picks which of two
 * branch expressions runs, and only that branch's sequence is returned. Linking is passed down to
 * all three sub-expressions, so they must be linked before execute is called.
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

import org.xml.sax.SAXException;

/**
 * conditional ::= <b>if (sequence_condition) then sequence_then_branch
 * else sequence_else_branch</b>
 *
 */
class ConditionalExpr extends XmlSequencePullExpr {

    private Expr condition;
    private Expr thenBranch;
    private Expr elseBranch;

    public ConditionalExpr(Expr condition, Expr thenBranch, Expr elseBranch) {
        this.condition = condition;
        this.thenBranch = thenBranch;
        this.elseBranch = elseBranch;
    }

    public void link(ExprLinkContext linkContext) {
        condition.link(linkContext);
        thenBranch.link(linkContext);
        elseBranch.link(linkContext);
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        // No plan output is produced for any format; the exception message is the runtime class
        // name.
        throw new UnsupportedOperationException(getClass().getName());
    }


    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Only the chosen branch is executed, so the other branch is never evaluated; e.g. an
        // EmptySequenceExpr condition returns false here and elseBranch runs.
        if (condition.effectiveBooleanValue(focus, context)) {
            return thenBranch.execute(focus, context);
        } else {
            return elseBranch.execute(focus, context);
        }
    }

}
