/*
 * Builds a comment from the run-time value of an inner expression, in the same way as CommentExpr,
 * but attaches a source location to failures of the inner expression. Both execute overloads
 * install the stored lexical context, call getCommentText, and restore the previous context in
 * finally. getCommentText evaluates the expression and serializes the value in standard or legacy
 * form. It then reports hyphen sequences that cannot appear in an XML comment.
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
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

final class LocatedCommentExpr extends XmlSequenceExpr {

    private final Expr expr;

    /**
     * Required, like expr; used only to wrap exceptions raised while evaluating expr.
     */
    private final ExprSourceLocator sourceLocator;
    private final XmlLexicalContext lexicalContext;
    /**
     * Selects XmlTypedValue2's legacy serialized form when the value supports it; other values
     * always use the standard form.
     */
    private final boolean legacySerialization;

    public LocatedCommentExpr(Expr expr, ExprSourceLocator sourceLocator, boolean legacySerialization, XmlLexicalContext lexicalContext) {
        if (expr == null) {
            throw new IllegalArgumentException();
        }
        if (sourceLocator == null) {
            throw new IllegalArgumentException();
        }

        this.expr = expr;
        this.sourceLocator = sourceLocator;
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
        // The replaced context is kept and restored in finally, so an error during evaluation
        // leaves the caller's context in place.
        XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
        try {
            String text = getCommentText(focus, context);
            return new Comment(text);
        } finally {
            context.setLexicalContext(oldLexicalContext);
        }
    }

    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException {
        XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
        try {
            handler.comment(getCommentText(focus, context));
        } finally {
            context.setLexicalContext(oldLexicalContext);
        }
    }

    private String getCommentText(ExprFocus focus, ExprContext context)
            throws ExprException {
        XmlTypedValue typedValue;
        try {
            typedValue = expr.typedValue(focus, context);
        }
        catch (ExprException e) {
            throw sourceLocator.wrap(e);
        }
        // An empty value short-circuits to an empty comment without serialization or checks.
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

        // The length guard keeps charAt from reading index -1. For example "x--y" reports the
        // XT0950 error, "x-" reports the trailing-hyphen error, and "-x" passes.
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
