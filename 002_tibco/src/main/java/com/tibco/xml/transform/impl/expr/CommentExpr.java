/*
 * Builds a comment node whose text comes from evaluating one inner expression at run time. The
 * comment is either returned as a Comment item by the two-argument execute or pushed as a comment
 * event into a sequence handler. Both execute paths install the stored lexical context for the
 * duration of the call and restore the previous one in a finally block. They then share
 * getCommentText for evaluation, serialization and hyphen validation. link and showplan delegate
 * to the inner expression, and showplan wraps it in an element named after this class.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlTypedValue2;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.nodes.Comment;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xpath.expr.XmlSequenceExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class CommentExpr extends XmlSequenceExpr {

    /**
     * Required inner expression; the constructor rejects null, so later methods dereference it
     * without checks.
     */
    private final Expr expr;

    private final XmlLexicalContext lexicalContext;
    /**
     * When true, values that implement XmlTypedValue2 are rendered with their legacy serialized
     * form instead of the standard one.
     */
    private final boolean legacySerialization;

    public CommentExpr(Expr expr, boolean legacySerialization, XmlLexicalContext lexicalContext) {
        if (expr == null) {
            throw new IllegalArgumentException();
        }

        this.expr = expr;
        this.lexicalContext = lexicalContext;
        this.legacySerialization = legacySerialization;
    }

    public void link(ExprLinkContext context) {
        expr.link(context);
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE == format) {
            ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(name, null, XSDL.UNTYPED_ANY);
            try {
                this.expr.showplan(handler, format);
            }
            finally {
                handler.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(format.toString());
        }
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // setLexicalContext returns the context it replaces; it is put back in finally so that an
        // exception from evaluation does not leave this expression's context installed for the
        // caller.
        XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
        try {
            String text = getCommentText(focus, context);
            return new Comment(text);
        } finally {
            context.setLexicalContext(oldLexicalContext);
        }
    }

    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException {
        XmlLexicalContext oldLexicalState = context.setLexicalContext(lexicalContext);
        try {
            handler.comment(getCommentText(focus, context));
        } finally {
            context.setLexicalContext(oldLexicalState);
        }
    }

    private String getCommentText(ExprFocus focus, ExprContext context)
            throws ExprException {
        XmlTypedValue typedValue = expr.typedValue(focus, context);
        // An empty value yields an empty comment and skips both serialization and the hyphen
        // checks.
        if (typedValue.isEmpty()) return "";

        String textString;

        if(legacySerialization) {
            if(typedValue instanceof XmlTypedValue2) {
                textString = ((XmlTypedValue2)typedValue).getLegacySerializedForm(context);
            } else {
                textString = typedValue.getSerializedForm(context);
            }
        } else {
            textString = typedValue.getSerializedForm(context);
        }

        // The length guard keeps charAt(length - 1) from running on an empty string. For example
        // "a--b" reports the XT0950 error, "abc-" reports the trailing-hyphen error, and "a-b"
        // passes both checks.
        if (textString.length() > 0) {
            if (textString.indexOf("--") >= 0){
                context.error(new XsString(XslConstants.ERROR_XT0950+ ": Invalid characters (--) in comment"));
            }
            if (textString.charAt(textString.length() - 1) == '-'){
                context.error(new XsString("Invalid character (-) at end of comment"));
            }
        }
        return textString;
    }
}
