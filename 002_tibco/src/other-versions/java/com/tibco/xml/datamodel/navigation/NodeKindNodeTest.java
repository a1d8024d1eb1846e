/*
 * Node predicate that accepts nodes of exactly one XmlNodeKind. Seven shared instances, one per
 * kind, are created up front and the constructor is private, so getInstance is the way to get a
 * test for a kind. Matching compares kinds by reference.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Predicate for matching nodes based on Node Kind.
 * 
 * 
 */
public class NodeKindNodeTest implements XmlNodeTest {

    public static final XmlNodeTest DOCUMENT = new NodeKindNodeTest(
            XmlNodeKind.DOCUMENT);

    public static final XmlNodeTest ELEMENT = new NodeKindNodeTest(
            XmlNodeKind.ELEMENT);

    public static final XmlNodeTest ATTRIBUTE = new NodeKindNodeTest(
            XmlNodeKind.ATTRIBUTE);

    public static final XmlNodeTest NAMESPACE = new NodeKindNodeTest(
            XmlNodeKind.NAMESPACE);

    public static final XmlNodeTest TEXT = new NodeKindNodeTest(XmlNodeKind.TEXT);

    public static final XmlNodeTest COMMENT = new NodeKindNodeTest(
            XmlNodeKind.COMMENT);

    public static final XmlNodeTest PROCESSING_INSTRUCTION = new NodeKindNodeTest(
            XmlNodeKind.PROCESSING_INSTRUCTION);

    private final XmlNodeKind kind;

    /**
     * Maps a kind to its shared constant by reference comparison; for example, XmlNodeKind.TEXT
     * returns TEXT. Any kind not among the seven, including null, falls through to the exception,
     * whose message carries the value, such as "nodeKind=null".
     */
    public static XmlNodeTest getInstance(XmlNodeKind nodeKind) {
        if (nodeKind == XmlNodeKind.ELEMENT) {
            return ELEMENT;
        } else if (nodeKind == XmlNodeKind.TEXT) {
            return TEXT;
        } else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            return ATTRIBUTE;
        } else if (nodeKind == XmlNodeKind.NAMESPACE) {
            return NAMESPACE;
        } else if (nodeKind == XmlNodeKind.DOCUMENT) {
            return DOCUMENT;
        } else if (nodeKind == XmlNodeKind.COMMENT) {
            return COMMENT;
        } else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return PROCESSING_INSTRUCTION;
        } else {
            throw new IllegalArgumentException("nodeKind=" + nodeKind);
        }
    }

    /**
     * Constructor.
     * 
     * @param kind the kind of nodes to match.
     */
    private NodeKindNodeTest(XmlNodeKind kind) {
        this.kind = kind;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public boolean matches(XmlTreeNode n) {
        // Identity comparison: a node matches only when getNodeKind returns the very kind object
        // held in this test.
        if (n.getNodeKind() == kind) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // These tests are never no-ops, so the axes shown here always route through
        // NodeTestIterator when given one of them.
        return false;
    }

}
