/*
 * Performs a shallow copy of the current context item into a sequence handler, for the xsl:copy
 * instruction. execute installs the stored lexical context, calls copyContextItem, and restores
 * the previous context afterwards. copyContextItem chooses its output by node kind. Elements are
 * re-emitted with their in-scope namespaces, and the optional name and content expressions then
 * run inside them. Documents contribute only their content, and leaf nodes are copied as single
 * events. showplan writes a nested element tree describing both optional sub-expressions.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.impl.XslConstants;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import java.util.Iterator;

import org.xml.sax.SAXException;

final class CopyExpr extends BufferedSequenceExpr {

    private final Expr content;
    /**
     * Optional expression run inside a copied element before content; showplan labels it with the
     * use-attribute-sets constant.
     */
    private final Expr name;

    private final XmlLexicalContext lexicalContext;

    public CopyExpr(Expr content, Expr name, XmlLexicalContext lexicalContext) {
        this.content = content;
        this.name = name;
        this.lexicalContext = lexicalContext;
    }

    public void link(ExprLinkContext context) {
        // Both sub-expressions may be null, so each is linked only when present.
        if (content != null) {
            content.link(context);
        }
        if (name != null) {
            name.link(context);
        }
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE == format) {
            ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(name, null, XSDL.UNTYPED_ANY);
            try {
                if (this.name != null) {
                    handler.startElement(XslConstants.ATTR_USE_ATTRIBUTE_SETS, null, XSDL.UNTYPED_ANY);
                    try {
                        this.name.showplan(handler, format);
                    }
                    finally {
                        handler.endElement(XslConstants.ATTR_USE_ATTRIBUTE_SETS, null, XSDL.UNTYPED_ANY);
                    }
                }
                if (this.content != null) {
                    this.content.showplan(handler, format);
                }
            }
            finally {
                handler.endElement(name, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(format.toString());
        }
    }

    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException {
        XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
        try {
            copyContextItem(focus, context, handler);
        }
        finally {
            context.setLexicalContext(oldLexicalContext);
        }
    }

    /**
     * Methods that can be used to implement the xsl:copy instruction.

     * @param focus
     */
    public void copyContextItem(ExprFocus focus, ExprContext context, XmlSequenceHandler handler) throws ExprException, SAXException {
        if (handler == null) {
            throw new IllegalArgumentException();
        }

        // A context item that is not a tree node, such as an atomic value, falls through to the
        // RuntimeException at the end, which carries its class name.
        XmlItem contextItem = focus.getContextItem();
        if (contextItem instanceof XmlTreeNode) {
            XmlTreeNode node = (XmlTreeNode) contextItem;
            XmlNodeKind kind = node.getNodeKind();
            if (kind == XmlNodeKind.ELEMENT) {
                //when copying an element we have to force the output of namespaces in scope
                //this can be done by issuing prefix mappings
                Iterator namespaces = node.getNamespaces();
                // Prefix mappings are issued before startElement so they apply to the element
                // being opened; each namespace node supplies its prefix and, as its string value,
                // the namespace URI.
                while (namespaces.hasNext()) {
                    XmlTreeNode namespcae = (XmlTreeNode) namespaces.next();
                    handler.prefixMapping(namespcae.getPrefix(), namespcae.getStringValue());
                }

                //emit the element itself
                ExpandedName name = node.getName();
                handler.startElement(name, null, XSDL.UNTYPED_ANY);
                // Running name before content keeps whatever it emits ahead of the content output
                // inside the element; endElement sits in finally so the element is closed even if
                // either expression fails.
                try {
                    if (this.name != null) {
                        this.name.execute(focus, context, handler);
                    }
                    if (this.content != null) {
                        this.content.execute(focus, context, handler);
                    }
                }
                finally {
                    handler.endElement(name, null, XSDL.UNTYPED_ANY);
                }
            }
            else if (kind == XmlNodeKind.TEXT) {
                handler.text(node.getTypedValue(), false);
            }
            else if (kind == XmlNodeKind.ATTRIBUTE) {
                handler.attribute(node.getName(), node.getTypedValue(), null);
            }
            else if (kind == XmlNodeKind.DOCUMENT) {
                if (this.content != null) {
                    this.content.execute(focus, context, handler);
                }
            }
            else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
                // The processing-instruction target is taken from the local part of the node name.
                handler.processingInstruction(node.getName().getLocalName(), node.getStringValue());
            }
            else if (kind == XmlNodeKind.COMMENT) {
                handler.comment(node.getStringValue());
            }
            else if (kind == XmlNodeKind.NAMESPACE) {
                // namespace nodes are not copied
            }
            else {
                // Any node kind not handled above is rejected, with its kind as the message.
                throw new RuntimeException(kind.toString());
            }
        }
        else {
            throw new RuntimeException(contextItem.getClass().getName());
        }
    }
}
