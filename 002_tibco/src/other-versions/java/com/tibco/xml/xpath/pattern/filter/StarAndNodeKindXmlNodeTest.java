package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * A node test based on the NodeKind of a node, except that document, text, comment and
 * processing instructions are excluded.
 */
public final class StarAndNodeKindXmlNodeTest implements XmlNodeTest {

    /**
     * The kind of node to test against (excluding text, comment and processing instruction).
     */
    private final XmlNodeKind nodeKind;

    /**
     * Create a node test based on the NodeKind of a node, except that document, text, comment and
     * processing instructions are excluded.
     * @param nodeKind the kind of node to test against (excluding text, comment and processing instruction).
     */
    public StarAndNodeKindXmlNodeTest(XmlNodeKind nodeKind) {
        // No null check is made here; the kind is only read in matches.
        this.nodeKind = nodeKind;
    }

    /**
     * Document, text, comment and processing-instruction nodes are rejected before the kind
     * comparison, so a test built with one of those kinds never matches. Any remaining node
     * matches only when its kind equals the configured one, for example ELEMENT or ATTRIBUTE.
     */
    public boolean matches(XmlTreeNode contextNode) {

        //assert: Can only be used on tree backed node
        if (contextNode == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }

        //weed out the types not returned by the '*' (NameTest)
        XmlNodeKind treeKind = contextNode.getNodeKind();
        if (treeKind == XmlNodeKind.DOCUMENT) {
            return false;
        } else if (treeKind == XmlNodeKind.TEXT) {
            return false;
        } else if (treeKind == XmlNodeKind.COMMENT) {
            return false;
        } else if (treeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return false;
        } else if (treeKind == nodeKind) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNoOp() {
        return false;
    }

}
