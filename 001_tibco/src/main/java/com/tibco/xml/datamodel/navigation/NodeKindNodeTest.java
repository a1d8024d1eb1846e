/*
 * Tests XML tree nodes by their kind alone, with one shared instance per kind built at class load
 * through the private constructor. getInstance maps a kind to its shared instance, and matches
 * compares the node's kind with the stored one by identity. Because isNoOp returns false, the axis
 * classes here wrap their iterators in a FilteredAxisIterator when given one of these tests.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

public class NodeKindNodeTest implements XmlNodeTest {
	
    /**
     * Node test matching document nodes.
     */
    public static final XmlNodeTest DOCUMENT = new NodeKindNodeTest(XmlNodeKind.DOCUMENT);

    /**
     * Node test matching element nodes.
     */
    public static final XmlNodeTest ELEMENT = new NodeKindNodeTest(XmlNodeKind.ELEMENT);

    /**
     * Node test matching attribute nodes.
     */
    public static final XmlNodeTest ATTRIBUTE = new NodeKindNodeTest(XmlNodeKind.ATTRIBUTE);

    /**
     * Node test matching namespace nodes.
     */
    public static final XmlNodeTest NAMESPACE = new NodeKindNodeTest(XmlNodeKind.NAMESPACE);

    /**
     * Node test matching text nodes.
     */
    public static final XmlNodeTest TEXT = new NodeKindNodeTest(XmlNodeKind.TEXT);

    /**
     * Node test matching comment nodes.
     */
    public static final XmlNodeTest COMMENT = new NodeKindNodeTest(XmlNodeKind.COMMENT);

    /**
     * Node test matching processing instruction nodes.
     */
    public static final XmlNodeTest PROCESSING_INSTRUCTION = new NodeKindNodeTest(XmlNodeKind.PROCESSING_INSTRUCTION);

    /**
     * Hands back the shared constant rather than a new object, so each kind has one test instance;
     * for example, XmlNodeKind.ELEMENT yields ELEMENT.
     */
    public static XmlNodeTest getInstance(XmlNodeKind nodeKind) {
        if (nodeKind == XmlNodeKind.ELEMENT) {
            return ELEMENT;
        }
        else if (nodeKind == XmlNodeKind.TEXT) {
            return TEXT;
        }
        else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            return ATTRIBUTE;
        }
        else if (nodeKind == XmlNodeKind.NAMESPACE) {
            return NAMESPACE;
        }
        else if (nodeKind == XmlNodeKind.DOCUMENT) {
            return DOCUMENT;
        }
        else if (nodeKind == XmlNodeKind.COMMENT) {
            return COMMENT;
        }
        else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return PROCESSING_INSTRUCTION;
        }
        // Reached for null or for any kind other than the seven handled above, with that kind
        // shown in the message.
        throw new IllegalArgumentException("nodeKind=" + nodeKind);
    }
    
    /**
     * Uses reference comparison on the kind, and node must not be null since its kind is read
     * directly.
     */
    public boolean matches(XmlTreeNode node) {
        return node.getNodeKind() == nodeKind;
    }

    /**
     * Always false, so an axis given one of these tests never takes its unfiltered path.
     */
    public boolean isNoOp() {
        return false;
    }

    private NodeKindNodeTest(XmlNodeKind nodeKind){
        this.nodeKind = nodeKind; 
    }
    
    private final XmlNodeKind nodeKind;
}
