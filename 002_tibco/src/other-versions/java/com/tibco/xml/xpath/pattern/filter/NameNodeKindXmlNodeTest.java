package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * A node filter that tests a node's <code>ExpandedName</code> and it's <code>NodeKind</code>.
 */
public final class NameNodeKindXmlNodeTest implements XmlNodeTest {
    /**
     * Both the local name and the namespace URI of this name take part in matching.
     */
    private final ExpandedName name;
    private final XmlNodeKind nodeKind;

    /**
     * Create a new node filter that tests a node's <code>ExpandedName</code> and it's <code>NodeKind</code>.
     * @param name the name to test against, must not be <code>null</code>.
     * @param nodeKind the node kind to test against, must not be <code>null</code>.
     */
    public NameNodeKindXmlNodeTest(ExpandedName name, XmlNodeKind nodeKind) {
        if (name == null) {
            throw new NullPointerException(ExpandedName.class.getName());
        }
        if (nodeKind == null) {
            throw new NullPointerException(XmlNodeKind.class.getName());
        }
        this.name = name;
        this.nodeKind = nodeKind;
    }

    /**
     * The kind is checked before the name, and a node of the right kind with no name never
     * matches.
     */
    public boolean matches(XmlTreeNode contextNode) {
        if (contextNode == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        if (contextNode.getNodeKind() == nodeKind) {
            ExpandedName contextName = contextNode.getName();
            if (contextName != null) {
                // Both parts are compared with ==, so a match needs the very same String instances
                // in the node's name and in this test's name, not merely equal text.
                return ((contextName.localName == name.localName) &&
                        (contextName.namespaceURI == name.namespaceURI));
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
