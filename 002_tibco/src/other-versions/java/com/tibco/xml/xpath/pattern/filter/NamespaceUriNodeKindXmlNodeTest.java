package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NsSupport;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * A node filter that tests a node's namespace URI and it's <code>NodeKind</code>.
 */
public final class NamespaceUriNodeKindXmlNodeTest implements XmlNodeTest {
    /**
     * Only the namespace is tested, so any local name in that namespace can match.
     */
    private final String namespaceUri;
    private final XmlNodeKind nodeKind;

    /**
     * Create a new node filter that tests a node's namespace URI and it's <code>NodeKind</code>.
     * @param namespaceUri the namespaceUri to test against, must not be <code>null</code>.
     * @param nodeKind the node kind to test against, must not be <code>null</code>.
     */
    public NamespaceUriNodeKindXmlNodeTest(String namespaceUri, XmlNodeKind nodeKind) {
        if (namespaceUri == null) {
            throw new NullPointerException(String.class.getName());
        }
        if (nodeKind == null) {
            throw new NullPointerException(XmlNodeKind.class.getName());
        }
        this.namespaceUri = namespaceUri;
        this.nodeKind = nodeKind;
    }

    /**
     * Kind first, then the namespace. The local name plays no part. Namespaces are compared
     * through NsSupport.isSameNamespace rather than by String identity.
     */
    public boolean matches(XmlTreeNode contextNode) {
        if (contextNode == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        if (contextNode.getNodeKind() == nodeKind) {
            ExpandedName name = contextNode.getName();
            return NsSupport.isSameNamespace(name.getNamespaceURI(), namespaceUri);
        } else {
            return false;
        }
    }

    public boolean isNoOp() {
        return false;
    }

}
