package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * A node filter that tests a node's local name and it's <code>NodeKind</code>.
 */
public final class LocalNameNodeKindXmlNodeTest implements XmlNodeTest {
    /**
     * Only the local name is held, so a node in any namespace can match.
     */
    private final String localName;
    private final XmlNodeKind nodeKind;

    /**
     * Create a new node filter that tests a node's local name and it's
     * <code>NodeKind</code>.
     * @param localName the local name to test against, must not be <code>null</code>.
     * @param nodeKind the node kind to test against, must not be <code>null</code>.
     */
    public LocalNameNodeKindXmlNodeTest(String localName, XmlNodeKind nodeKind) {
        if (localName == null) {
            throw new NullPointerException(String.class.getName());
        }
        if (nodeKind == null) {
            throw new NullPointerException(XmlNodeKind.class.getName());
        }
        this.localName = localName;
        this.nodeKind = nodeKind;
    }

    /**
     * The kind is checked before the name. A node of the right kind with no name never matches.
     * The local names are compared with String.equals, so the comparison is case-sensitive.
     */
    public boolean matches(XmlTreeNode contextNode) {
        if (contextNode == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        if (contextNode.getNodeKind() == nodeKind) {
            ExpandedName name = contextNode.getName();
            if (name != null) {
                return name.getLocalName().equals(localName);
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public boolean isNoOp() {
        return false;
    }

}
