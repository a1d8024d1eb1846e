package com.tibco.xml.xpath.pattern.filter;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * A node filter that tests a node's <code>NodeKind</code> and agrees if they
 * match.
 */
public final class NodeKindXmlNodeTest implements XmlNodeTest {

    /**
     * A singleton node filter which agrees only to nodes of <code>NodeKind.DOCUMENT</code>.
     */
    public static final XmlNodeTest DOCUMENT = new NodeKindXmlNodeTest(XmlNodeKind.DOCUMENT);

    /**
     * A singleton node filter which agrees only to nodes of <code>NodeKind.ELEMENT</code>.
     */
    public static final XmlNodeTest ELEMENT = new NodeKindXmlNodeTest(XmlNodeKind.ELEMENT);

    /**
     * A singleton node filter which agrees only to nodes of <code>NodeKind.ATTRIBUTE</code>.
     */
    public static final XmlNodeTest ATTRIBUTE = new NodeKindXmlNodeTest(XmlNodeKind.ATTRIBUTE);

    /**
     * A singleton node filter which agrees only to nodes of <code>NodeKind.COMMENT</code>.
     */
    public static final XmlNodeTest COMMENT = new NodeKindXmlNodeTest(XmlNodeKind.COMMENT);

    /**
     * A singleton node filter which agrees only to nodes of <code>NodeKind.TEXT</code>.
     */
    public static final XmlNodeTest TEXT = new NodeKindXmlNodeTest(XmlNodeKind.TEXT);

    /**
     * A singleton node filter which agrees only to nodes of <code>NodeKind.PROCESSING_INSTRUCTION</code>.
     */
    public static final XmlNodeTest PROCESSING_INSTRUCTION = new NodeKindXmlNodeTest(XmlNodeKind.PROCESSING_INSTRUCTION);

    /**
     * A singleton node filter which agrees only to nodes of <code>NodeKind.NAMESPACE</code>.
     */
    public static final XmlNodeTest NAMESPACE = new NodeKindXmlNodeTest(XmlNodeKind.NAMESPACE);

    /**
     * Compared by identity against the node's kind. The private constructor means only the seven
     * constants above ever exist.
     */
    private final XmlNodeKind kind;

    /**
     * Create a new filter which only agrees to the provided <code>NodeKind</code>.
     *
     * @param kind the node kind that will be agreed to. Must not be <code>null</code>.
     */
    private NodeKindXmlNodeTest(XmlNodeKind kind) {
        if (kind == null) {
            // The message uses the unqualified class name here, while the other null checks use
            // the fully qualified name.
            throw new NullPointerException(StripQualifiers.strip(XmlNodeKind.class.getName()));
        }
        this.kind = kind;
    }

    public boolean matches(XmlTreeNode contextNode) {
        if (contextNode == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        // A null node throws NullPointerException. Otherwise it matches when the node's kind is
        // this exact kind.
        if (kind == contextNode.getNodeKind()) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNoOp() {
        return false;
    }

    /**
     * Lookup the <strong>shared</strong> <code>XmlNodeTest</code> that filters on the input <code>NodeKind</code>.
     * See {@link #ELEMENT}, {@link #ATTRIBUTE}, etc.
     * @param nodeKind must not be <code>null</code>.
     * @return the shared <code>XmlNodeTest</code> for the input <code>NodeKind</code>.
     */
    public static XmlNodeTest lookup(XmlNodeKind nodeKind) {
        // Returns the shared constant for the kind, so callers may compare results by identity.
        // Null throws NullPointerException. A kind with no constant throws
        // IllegalArgumentException carrying that kind's string form.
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
        } else {
            throw new IllegalArgumentException(nodeKind.toString());
        }
    }
}
