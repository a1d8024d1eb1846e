/*
 * Produces an empty XML comment, either as a Comment node from the returning execute or as a
 * comment("") event pushed to a sequence handler; one shared instance is handed out because the
 * expression holds no state.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.datamodel.nodes.Comment;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Expr to produce an empty XML comment.
 */
final class CommentExpr2 extends BufferingExpr {
    private final static Expr INSTANCE = new CommentExpr2();
    public final static Expr getInstance() {
        return INSTANCE;
    }
    
    /**
     * Nothing needs linking, because this expression has no sub-expressions.
     */
    public void link(ExprLinkContext functionCallFactory) {
    }
    
    /**
     * A plan can never be shown for this expression; every call throws
     * UnsupportedOperationException.
     */
    public void showplan(XmlContentHandler handler, ExprPlanFormat language) {
        throw new UnsupportedOperationException(getClass().getName());
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        // A new Comment node is created on each call, not shared.
        return new Comment("");
    }
    
    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws SAXException {
        handler.comment("");
    }
    
    private CommentExpr2() {
    }
}
