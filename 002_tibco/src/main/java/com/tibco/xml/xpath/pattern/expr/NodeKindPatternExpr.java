/*
 * Matches context nodes by node kind alone, with one shared instance for each of the seven kinds
 * that forKind maps. Each instance is also an XmlNodeTest, so it can test a tree node directly.
 * Both matches methods compare the stored kind by reference with the node's kind. The base class
 * also receives the node test looked up for the same kind, but these matches methods compare the
 * kind themselves; that test is reached only through getFocusTest.
 */
package com.tibco.xml.xpath.pattern.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;
import com.tibco.xml.xpath.pattern.filter.NodeKindXmlNodeTest;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;

import org.xml.sax.SAXException;

class NodeKindPatternExpr extends BasePatternExpr implements XmlNodeTest, XPathPatternExpr {

    /**
     * The constructor is private, so these seven constants are the only instances, and forKind
     * returns one of them for each supported kind.
     */
    public static final NodeKindPatternExpr document = new NodeKindPatternExpr(XmlNodeKind.DOCUMENT);
    public static final NodeKindPatternExpr element = new NodeKindPatternExpr(XmlNodeKind.ELEMENT);
    public static final NodeKindPatternExpr attribute = new NodeKindPatternExpr(XmlNodeKind.ATTRIBUTE);
    public static final NodeKindPatternExpr comment = new NodeKindPatternExpr(XmlNodeKind.COMMENT);
    public static final NodeKindPatternExpr text = new NodeKindPatternExpr(XmlNodeKind.TEXT);
    public static final NodeKindPatternExpr processingInstruction = new NodeKindPatternExpr(XmlNodeKind.PROCESSING_INSTRUCTION);
    public static final NodeKindPatternExpr namespace = new NodeKindPatternExpr(XmlNodeKind.NAMESPACE);

    private final XmlNodeKind kind;
    
    private NodeKindPatternExpr(XmlNodeKind aKind) {
        super(NodeKindXmlNodeTest.lookup(aKind));
        this.kind = aKind;
    }

    /**
     * There is no separate null check: instanceof is false for null, so a null context item, or
     * one that is not a tree node, yields false.
     */
    public boolean matches(ExprFocus cfocus, ExprContext ec) {
        
        XmlItem contextItem = cfocus.getContextItem();
        if(contextItem instanceof XmlTreeNode == false) {
            return false;
        }
        XmlTreeNode contextNode = (XmlTreeNode)contextItem;
        // This is a reference comparison of kinds, the same kind of identity test that forKind
        // uses.
        if(kind == contextNode.getNodeKind()) {
            return true;
        }
        return false;
    }

    /**
     * This is the form used when the object serves as an XmlNodeTest. The node must not be null,
     * because getNodeKind is called on it directly.
     */
    public boolean matches(XmlTreeNode contextNode) {
        if(kind == contextNode.getNodeKind()) {
            return true;
        }
        return false;
    }

    /**
     * Returns false because the kind comparison is always performed.
     */
    public boolean isNoOp() {
        return false;
    }
    
    /**
     * This is the same -0.5 as the other kind-only and axis steps.
     */
    public double getPriority() {
        return -0.5;
    }
    
    /**
     * do nothing. Override for custom behaviour.
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext elc) {
    }

    /**
     * @param nodeKindToTest
     * @return the singleton for the passed kind
     */
    public static NodeKindPatternExpr forKind(XmlNodeKind nodeKindToTest) {
        // The branches are checked in a fixed order against the seven kinds the constants cover.
        // Example: TEXT passes the first five checks and returns the text constant.
        if(nodeKindToTest == XmlNodeKind.ELEMENT) {
            return element;
        }
        if(nodeKindToTest == XmlNodeKind.ATTRIBUTE) {
            return attribute;
        }
        if(nodeKindToTest == XmlNodeKind.NAMESPACE) {
            return namespace;
        }
        if(nodeKindToTest == XmlNodeKind.DOCUMENT) {
            return document;
        }
        if(nodeKindToTest == XmlNodeKind.COMMENT) {
            return comment;
        }
        if(nodeKindToTest == XmlNodeKind.TEXT) {
            return text;
        }
        if(nodeKindToTest == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return processingInstruction;
        }
        // Any other kind ends here. A null argument also fails every check and then fails with a
        // NullPointerException on toString.
        throw new IllegalArgumentException("nodeKind=" + nodeKindToTest.toString()); //$NON-NLS-1$
    }

    @Override
    public void writeTo(XmlContentHandler contentReceiver) throws SAXException {
        // Writes only a node-kind child and no priority child, unlike the BasePatternExpr default
        // that this method replaces.
        ExpandedName elName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        contentReceiver.startElement(elName, null, XSDL.UNTYPED_ANY);
        try {
            ExpandedName nodeKindName = new ExpandedName("node-kind"); //$NON-NLS-1$
            contentReceiver.startElement(nodeKindName, null, XSDL.UNTYPED_ANY);
            try {
                contentReceiver.text(kind.toString(), false);
            } finally {
                contentReceiver.endElement(nodeKindName, null, XSDL.UNTYPED_ANY);
            }
        } finally {
            contentReceiver.endElement(elName, null, XSDL.UNTYPED_ANY);
        }
    }

}
