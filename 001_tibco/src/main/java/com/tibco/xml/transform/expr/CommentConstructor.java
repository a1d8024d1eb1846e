/*
 * Builds an XML comment from the string serialization of a child expression. It either returns a
 * Comment node or pushes a comment event to a sequence handler. Both execute paths install
 * voidContext as the lexical context while evaluating and restore the previous context afterwards.
 * serializeComment evaluates the child, chooses legacy or standard serialization, and reports a
 * double dash or a trailing dash through context.error before returning the text.
 */
package com.tibco.xml.transform.expr;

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
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xpath.expr.AbstractExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class CommentConstructor extends AbstractExpr {
    private final Expr expr;
    private final XmlLexicalContext voidContext;
    /**
     * When true, values that implement XmlTypedValue2 are serialized with their legacy form
     * instead of the standard one.
     */
    private final boolean legacyForm;
    
    public void link(ExprLinkContext fcf) {
        expr.link(fcf);
    }

    /**
     * Only the NATIVE format is supported: it writes an element named after the unqualified class
     * name and nests the child's plan inside it; any other format throws
     * UnsupportedOperationException.
     */
    public void showplan(XmlContentHandler ch, ExprPlanFormat lang) 
        throws SAXException {
        if (ExprPlanFormat.NATIVE == lang) {
            ExpandedName elementName = ExpandedName.makeName(
                    StripQualifiers.strip(getClass().getName()));
            ch.startElement(elementName, null, XSDL.UNTYPED_ANY);
            try {
                expr.showplan(ch, lang);
            } finally {
                // The end element is written in finally, so the wrapper element is closed even if
                // the child's plan throws.
                ch.endElement(elementName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(lang.toString());
        }
    }

    public XmlSequence execute(ExprFocus source, ExprContext context) 
        throws ExprException  {
        // setLexicalContext returns the previous context, which is restored in finally so that a
        // failing serialization does not leave voidContext installed.
        XmlLexicalContext savedVoidContext = context.setLexicalContext(voidContext);
        try {
            String sv = serializeComment(source, context);
            return new Comment(sv);
        } finally {
            context.setLexicalContext(savedVoidContext);
        }
    }

    public void execute(ExprFocus source, ExprContext context, XmlSequenceHandler ch) 
        throws ExprException, SAXException {        
        XmlLexicalContext savedVoidContext = context.setLexicalContext(voidContext);
        try {
            String sv = serializeComment(source, context);
            ch.comment(sv);
        } finally {
            context.setLexicalContext(savedVoidContext);
        }
    }

    private String serializeComment(ExprFocus source, ExprContext context) 
        throws ExprException {

        XmlTypedValue tv = expr.typedValue(source, context);
        // An empty value gives an empty comment and skips the dash checks.
        if (tv.isEmpty()) {
            return "";
        }
        
        String sv;
        if (legacyForm) {
            // In legacy mode a value that is not an XmlTypedValue2 falls back to the standard
            // serialized form.
            if (tv instanceof XmlTypedValue2) {
                XmlTypedValue2 tv2 = (XmlTypedValue2)tv;
                sv = tv2.getLegacySerializedForm(context);
            } else {
                sv = tv.getSerializedForm(context); 
            }
        } else {
            sv = tv.getSerializedForm(context); 
        }
        
        // check for invalid comments here
        if (sv.length()>0) {
            // check for double dash
            if (sv.indexOf("--")>=0) {
                // Example: "a--b" fails only this check, "ab-" fails only the next one, and "--"
                // fails both; if context.error returns normally, the text is still returned.
                context.error(new XsString(XslNames.XSL_ERROR_XT0950+
                        ": Invalid characters (--) in comment"));
            }
            // check for a dash at the end
            if (sv.charAt(sv.length()-1)=='-') {
                context.error(new XsString("Invalid character (-) at end of comment"));
            }
        }
        return sv;
    }
    
    /**
     * @param voidContext XML lexical context for the content.
     */
    public CommentConstructor(Expr expr, boolean legacySerialization, XmlLexicalContext voidContext) {
        // Only the child expression is required; voidContext is stored without a check.
        if (null == expr) {
            throw new IllegalArgumentException();
        }
        this.expr = expr;
        this.voidContext = voidContext;
        this.legacyForm = legacySerialization;
    }
}
