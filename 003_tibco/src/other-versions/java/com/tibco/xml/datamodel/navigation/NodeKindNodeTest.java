/*
 * Matches nodes by kind alone, with one shared test for each listed XmlNodeKind. getInstance maps
 * a kind to its shared test. The constructor is private, so all tests come from these constants
 * and tests of the same kind are the same object.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Node test for match the node's kind.
 *
 */
public class NodeKindNodeTest implements XmlNodeTest {

    public static final XmlNodeTest DOCUMENT = new NodeKindNodeTest(XmlNodeKind.DOCUMENT);
    public static final XmlNodeTest ELEMENT = new NodeKindNodeTest(XmlNodeKind.ELEMENT);
    public static final XmlNodeTest ATTRIBUTE = new NodeKindNodeTest(XmlNodeKind.ATTRIBUTE);
    public static final XmlNodeTest NAMESPACE = new NodeKindNodeTest(XmlNodeKind.NAMESPACE);
    public static final XmlNodeTest TEXT = new NodeKindNodeTest(XmlNodeKind.TEXT);
    public static final XmlNodeTest COMMENT = new NodeKindNodeTest(XmlNodeKind.COMMENT);
    public static final XmlNodeTest PROCESSING_INSTRUCTION = new NodeKindNodeTest(XmlNodeKind.PROCESSING_INSTRUCTION);

    /**
     * Each of the seven kinds is checked in turn. Any other value, null included, reaches the
     * IllegalArgumentException, whose message carries the value, such as nodeKind=null.
     */
    public static XmlNodeTest getInstance(XmlNodeKind nodeKind) {
        if (nodeKind == XmlNodeKind.ELEMENT) {
            return ELEMENT;
        }
        if (nodeKind == XmlNodeKind.TEXT) {
            return TEXT;
        }
        if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            return ATTRIBUTE;
        }
        if (nodeKind == XmlNodeKind.NAMESPACE) {
            return NAMESPACE;
        }
        if (nodeKind == XmlNodeKind.DOCUMENT) {
            return DOCUMENT;
        }
        if (nodeKind == XmlNodeKind.COMMENT) {
            return COMMENT;
        }
        if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return PROCESSING_INSTRUCTION;
        }
        throw new IllegalArgumentException("nodeKind=" + nodeKind);
    }

    private final XmlNodeKind kind;

    private NodeKindNodeTest(XmlNodeKind kind) {
        this.kind = kind;
    }

    @Override
    public boolean matches(XmlTreeNode node) {
        // Kinds are compared by identity, so a node matches only when getNodeKind returns this
        // exact constant.
        if (node.getNodeKind() == kind) {
            return true;
        }
        return false;
    }

    /**
     * Returning false makes the axes filter with this test rather than skip it.
     */
    @Override
    public boolean isNoOp() {
        return false;
    }

}
