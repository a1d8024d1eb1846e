/*
 * A node test that accepts a node when the given navigator reports a chosen XmlNodeKind for it.
 * There is one constant per supported kind, and lookup maps a kind to its constant, so the same
 * instance is reused rather than new ones being built. The constructor is private, so the seven
 * constants are the only instances. matches asks the navigator for the node's kind and compares it
 * by identity, and both the node and the navigator must be non-null.
 */
package com.tibco.xml.datamodel.helpers;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeKind;

/**
 * Node test that matches nodes of a single XmlNodeKind.
 *
 */
public final class NodeKindXmlNavigatorNodeTest implements XmlNavigatorNodeTest {
    /**
     * Shared singleton per kind. lookup returns these, so callers can compare tests by reference.
     */
    public static final XmlNavigatorNodeTest DOCUMENT = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.DOCUMENT);

    public static final XmlNavigatorNodeTest ELEMENT = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.ELEMENT);

    public static final XmlNavigatorNodeTest ATTRIBUTE = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.ATTRIBUTE);

    public static final XmlNavigatorNodeTest COMMENT = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.COMMENT);

    public static final XmlNavigatorNodeTest TEXT = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.TEXT);

    public static final XmlNavigatorNodeTest PROCESSING_INSTRUCTION = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.PROCESSING_INSTRUCTION);

    public static final XmlNavigatorNodeTest NAMESPACE = new NodeKindXmlNavigatorNodeTest(XmlNodeKind.NAMESPACE);


    private final XmlNodeKind kind;

    
    
    private NodeKindXmlNavigatorNodeTest(XmlNodeKind kind) {
        if (kind == null) {
            // A null kind fails at construction, with the simple class name, produced by
            // StripQualifiers, as the message.
            throw new NullPointerException(StripQualifiers.strip(XmlNodeKind.class.getName()));
        }
        this.kind = kind;
    }

    /**
     * Both the node and the navigator are required; either one null throws
     * IllegalArgumentException before the kind is read.
     */
    public boolean matches(Object node, XmlNavigator navigator) {
        if (node == null) {
            throw new IllegalArgumentException();
        }
        if (navigator == null) {
            throw new IllegalArgumentException();
        }
        // Compared by reference, so this depends on each XmlNodeKind value being a single shared
        // object.
        return kind == navigator.getNodeKind(node);
    }

    public boolean isNoOp() {
        // Never a no-op, since a node of another kind is rejected.
        return false;
    }

    /**
     * Returns the shared constant for a kind; for example, lookup(XmlNodeKind.TEXT) returns TEXT
     * each time. A null kind throws NullPointerException, carrying the fully qualified class name,
     * unlike the constructor. Any kind not listed here throws IllegalArgumentException with the
     * kind's toString as the message.
     */
    public static XmlNavigatorNodeTest lookup(XmlNodeKind nodeKind) {
        if (nodeKind == null) {
            throw new NullPointerException(XmlNodeKind.class.getName());
        } else if (nodeKind == XmlNodeKind.ELEMENT) {
            return ELEMENT;
        } else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            return ATTRIBUTE;
        } else if (nodeKind == XmlNodeKind.NAMESPACE) {
            return NAMESPACE;
        } else if (nodeKind == XmlNodeKind.DOCUMENT) {
            return DOCUMENT;
        } else if (nodeKind == XmlNodeKind.COMMENT) {
            return COMMENT;
        } else if (nodeKind == XmlNodeKind.TEXT) {
            return TEXT;
        } else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return PROCESSING_INSTRUCTION;
        }
        throw new IllegalArgumentException(nodeKind.toString());
    }

}
