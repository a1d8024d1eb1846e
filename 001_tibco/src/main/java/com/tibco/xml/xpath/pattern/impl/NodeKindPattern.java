/*
 * Matches a node purely by its XmlNodeKind. It is also an XmlNodeTest, so the same object can test
 * tree nodes directly. Seven shared instances, one per kind, are built up front, and the private
 * constructor allows no others. forNodeKind maps a kind to its instance. Each instance takes its
 * focus test from NodeKindXmlNodeTest.lookup for the same kind and ranks at priority -0.5.
 */
package com.tibco.xml.xpath.pattern.impl;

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

class NodeKindPattern extends AbstractPattern
    implements XPathPatternExpr, XmlNodeTest {

    /**
     * One instance per node kind. forNodeKind returns these constants, so two patterns for the
     * same kind are the same object.
     */
    public static final NodeKindPattern DOCUMENT_PATTERN =
        new NodeKindPattern(XmlNodeKind.DOCUMENT);
    public static final NodeKindPattern ELEMENT_PATTERN =
        new NodeKindPattern(XmlNodeKind.ELEMENT);
    public static final NodeKindPattern ATTRIBUTE_PATTERN =
        new NodeKindPattern(XmlNodeKind.ATTRIBUTE);
    public static final NodeKindPattern COMMENT_PATTERN =
        new NodeKindPattern(XmlNodeKind.COMMENT);
    public static final NodeKindPattern TEXT_PATTERN =
        new NodeKindPattern(XmlNodeKind.TEXT);
    public static final NodeKindPattern PROCESSING_INSTRUCTION_PATTERN =
        new NodeKindPattern(XmlNodeKind.PROCESSING_INSTRUCTION);
    public static final NodeKindPattern NAMESPACE_PATTERN =
        new NodeKindPattern(XmlNodeKind.NAMESPACE);

    private final XmlNodeKind nodeKind;

    /**
     * Reads the focus's context item. An item that is not an XmlTreeNode fails at once. Otherwise
     * the node's kind must be this pattern's kind by identity; for example, ELEMENT_PATTERN given
     * an attribute node returns false.
     */
    public boolean matches(ExprFocus focus,
                           ExprContext context) {
        XmlItem startingItem = focus.getContextItem();
        if (!(startingItem instanceof XmlTreeNode)) {
            return false;
        }
        XmlTreeNode node = (XmlTreeNode)startingItem;
        return nodeKind == node.getNodeKind();
    }

    /**
     * XmlNodeTest form of the same identity check, taking the node directly.
     */
    public boolean matches(XmlTreeNode y) {
        return nodeKind == y.getNodeKind();
    }

    public boolean isNoOp() {
        return false;
    }

    public double getPriority() {
        return -0.5;
    }

    public void link(ExprLinkContext fnCalls) {
    }

    /**
     * Compares the kind against the seven known kinds one by one. A kind outside them throws
     * IllegalArgumentException with the kind in its message. A null kind instead throws
     * NullPointerException from the toString call that builds that message.
     */
    public static NodeKindPattern forNodeKind(XmlNodeKind kind) {
        if (kind == XmlNodeKind.ELEMENT) {
            return ELEMENT_PATTERN;
        }
        if (kind == XmlNodeKind.ATTRIBUTE) {
            return ATTRIBUTE_PATTERN;
        }
        if (kind == XmlNodeKind.NAMESPACE) {
            return NAMESPACE_PATTERN;
        }
        if (kind == XmlNodeKind.DOCUMENT) {
            return DOCUMENT_PATTERN;
        }
        if (kind == XmlNodeKind.COMMENT) {
            return COMMENT_PATTERN;
        }
        if (kind == XmlNodeKind.TEXT) {
            return TEXT_PATTERN;
        }
        if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return PROCESSING_INSTRUCTION_PATTERN;
        }
        throw new IllegalArgumentException("nodeKind=" + kind.toString());
    }

    /**
     * Writes the class-named element with a single node-kind child holding the kind's string form.
     * It writes no priority child.
     */
    public void serialize(XmlContentHandler out)
        throws SAXException {
        ExpandedName eName =
            new ExpandedName(StripQualifiers.strip(getClass().getName()));
        out.startElement(eName,
                         null,
                         XSDL.UNTYPED_ANY);
        try {

            out.startElement(new ExpandedName("node-kind"),
                             null,
                             XSDL.UNTYPED_ANY);
            try {
                out.text(nodeKind.toString(),
                         false);
            } finally {
                out.endElement(new ExpandedName("node-kind"),
                               null,
                               XSDL.UNTYPED_ANY);
            }

        } finally {
            out.endElement(eName,
                           null,
                           XSDL.UNTYPED_ANY);
        }
    }

    private NodeKindPattern (XmlNodeKind nodeKind) {
        super(NodeKindXmlNodeTest.lookup(nodeKind));
        this.nodeKind = nodeKind;
    }
}
