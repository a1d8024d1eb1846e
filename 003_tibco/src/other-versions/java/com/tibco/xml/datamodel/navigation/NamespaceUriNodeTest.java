/*
 * Matches nodes whose name lies in a given namespace URI, whatever the local name; nodes of a kind
 * without a name never match.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.NsSupport;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Node test for match a namespace of the node name.
 *
 */
public class NamespaceUriNodeTest implements XmlNodeTest {

    private final String namespaceUri;

    public NamespaceUriNodeTest(String namespaceUri) {
        this.namespaceUri = namespaceUri;
    }

    // ---------------------------------------------------------------------
    // Implementation of XmlNodeTest
    // ---------------------------------------------------------------------

    @Override
    public boolean matches(XmlTreeNode node) {
        if (node.getNodeKind().hasName()) {
            // The comparison is left to NsSupport.isSameNamespace rather than plain equals.
            return NsSupport.isSameNamespace(node.getName().getNamespaceURI(), namespaceUri);
        }
        return false;
    }

    /**
     * Returning false makes the axes always wrap this test in a FilteredNodeIterator.
     */
    @Override
    public boolean isNoOp() {
        return false;
    }

}
