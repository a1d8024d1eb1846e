/*
 * Copies the context item to the output. The node itself is emitted, and any children come only
 * from the content expressions given at construction. execute sets this expression's lexical
 * context on the ExprContext, delegates to copyContextNode, and restores the prior context
 * afterwards. copyContextNode dispatches on the node kind: elements run the attribute expression
 * and then the content expression against the unchanged focus, documents run only the content
 * expression, and text, attribute, processing-instruction and comment nodes are written directly.
 */
package com.tibco.xml.transform.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.transform.names.XslNames;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import java.util.Iterator;

import org.xml.sax.SAXException;

/**
 * Copy the current context node and its content to the output.
 */
final class NodeCopyExpr extends BufferingExpr {
    /**
     * Optional expression that produces the copy's children; it runs inside the copied element, or
     * on its own for a document node.
     */
    private final Expr content;
    /**
     * Optional expression that emits attributes onto a copied element; it runs before content so
     * that attribute events come before child events.
     */
    private final Expr attributeContent;
    private final XmlLexicalContext lexicalContext;

    public void link(ExprLinkContext functionCallFactory) {
        if (content != null) {
            content.link(functionCallFactory);
        }
        if (attributeContent!=null) {
            attributeContent.link(functionCallFactory);
        }
    }

    public void showplan(XmlContentHandler handler,
            ExprPlanFormat language) throws SAXException {
        if (ExprPlanFormat.NATIVE == language) {
            ExpandedName elementName = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(elementName, null, XSDL.UNTYPED_ANY);
            try {
                // The attribute expression is wrapped in a use-attribute-sets plan element;
                // content is written unwrapped after it.
                if (attributeContent!=null) {
                    handler.startElement(XslNames.NO_NS_USE_ATTRIBUTE_SETS, null, XSDL.UNTYPED_ANY);
                    try {
                        attributeContent.showplan(handler, language);
                    }
                    finally {
                        handler.endElement(XslNames.NO_NS_USE_ATTRIBUTE_SETS, null, XSDL.UNTYPED_ANY);
                    }
                }
                if (content != null) {
                    content.showplan(handler, language);
                }
            }
            finally {
                handler.endElement(elementName, null, XSDL.UNTYPED_ANY);
            }
        }
        else {
            throw new UnsupportedOperationException(language.toString());
        }
    }

    public void execute(ExprFocus focus,
            ExprContext context,
            XmlSequenceHandler handler) throws ExprException, SAXException {
    	// The previous lexical context is kept so the finally block can put it back even when
    	// copying throws.
    	XmlLexicalContext oldLexicalContext = context.setLexicalContext(lexicalContext);
    	try {
            copyContextNode(focus, context, handler);
    	}
    	finally {
        	context.setLexicalContext(oldLexicalContext);
    	}
    }

    /**
     * Copy the specified context node to the output.
     * @param focus
     * @param context
     * @param handler
     * @throws ExprException
     * @throws SAXException
     */
    public void copyContextNode(ExprFocus focus,
            ExprContext context,
            XmlSequenceHandler handler) throws ExprException, SAXException {
        // A null handler is rejected up front with IllegalArgumentException, before the focus is
        // read.
        if (handler == null) {
            throw new IllegalArgumentException();
        }
        XmlItem item = focus.getContextItem();

        // Items that are not XmlTreeNode instances raise a RuntimeException that carries the
        // item's class name.
        if (item instanceof com.tibco.xml.data.primitive.XmlTreeNode) {
            XmlTreeNode navigator = (XmlTreeNode) item;
            XmlNodeKind kind = navigator.getNodeKind();

            if (kind == XmlNodeKind.ELEMENT) {
                // Namespace prefix mappings are emitted before the element starts.
                for (Iterator iNamespaces = navigator.getNamespaces(); iNamespaces.hasNext();) {
                    // Each namespace node of the source element becomes a prefix mapping, with the
                    // node's string value used as the URI.
                    XmlTreeNode namespace = (XmlTreeNode) iNamespaces.next();
                    handler.prefixMapping(namespace.getPrefix(), namespace.getStringValue());
                }

                ExpandedName name = navigator.getName();
                // endElement in the finally keeps start and end events paired even if the
                // attribute or content expression throws.
                handler.startElement(name, null, XSDL.UNTYPED_ANY);
                try {
                    if (attributeContent!=null) attributeContent.execute(focus, context, handler);
                    if (content!=null) content.execute(focus, context, handler);
                }
                finally {
                    handler.endElement(name, null, XSDL.UNTYPED_ANY);
                }
            }
            else if (kind == XmlNodeKind.TEXT) {
                // Text and attribute nodes pass their typed value, not their string value, on to
                // the handler.
                handler.text(navigator.getTypedValue(), false);
            }
            else if (kind == XmlNodeKind.ATTRIBUTE) {
                handler.attribute(navigator.getName(), navigator.getTypedValue(), null);
            }
            else if (kind == XmlNodeKind.DOCUMENT) {
                // A document node adds no wrapper: only content is emitted, and attributeContent
                // is not run.
                if (content!=null) content.execute(focus, context, handler);
            }
            else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
                handler.processingInstruction(navigator.getName().getLocalName(), navigator.getStringValue());
            }
            else if (kind == XmlNodeKind.COMMENT) {
                handler.comment(navigator.getStringValue());
            }
            else if (kind == XmlNodeKind.NAMESPACE) {
                // Namespace nodes are not copied.
            }
            else {
                // Any node kind not handled above raises a RuntimeException that names the kind.
                throw new RuntimeException(kind.toString());
            }
        }
        else {
            throw new RuntimeException(item.getClass().getName());
        }
    }

    public NodeCopyExpr(Expr content, Expr attrContent, XmlLexicalContext lexicalContext) {
        this.content = content;
        this.attributeContent = attrContent;
        this.lexicalContext = lexicalContext;
    }

}
