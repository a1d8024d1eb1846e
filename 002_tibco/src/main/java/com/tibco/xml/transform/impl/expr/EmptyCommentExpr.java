/*
 * Supplies a single shared expression that always yields an empty comment, ignoring focus and
 * context, either as a Comment item or as a comment event.
 */
package com.tibco.xml.transform.impl.expr;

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

final class EmptyCommentExpr extends BufferedSequenceExpr {

    /**
     * The private constructor makes this the only instance; callers obtain it through getInstance.
     */
    private static final Expr INSTANCE = new EmptyCommentExpr();

    public static final Expr getInstance(){
        return INSTANCE;
    }

    private EmptyCommentExpr(){
    }

    public void link(ExprLinkContext context) {
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) {
        // This expression has no plan output, so every format is rejected, NATIVE included.
        throw new UnsupportedOperationException(getClass().getName());
    }

    @Override
    public XmlSequence execute(ExprFocus focus, ExprContext context) {
        return new Comment("");
    }

    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws SAXException {
        handler.comment("");
    }
}
