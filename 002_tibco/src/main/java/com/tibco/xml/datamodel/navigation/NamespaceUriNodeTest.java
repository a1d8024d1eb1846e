/*
 * Node predicate that accepts named nodes whose namespace URI matches one fixed URI, as judged by
 * NsSupport.isSameNamespace. The axes combine it with NodeTestIterator to filter what they return.
 */
package com.tibco.xml.datamodel.navigation;

import com.tibco.xml.data.primitive.NsSupport;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Predicate for matching nodes based on namespace.
 * 
 * 
 */
public class NamespaceUriNodeTest implements XmlNodeTest {

    private final String namespaceUri;

    /**
     * Constructor.
     * 
     * @param namespaceUri the namespace uri.
     */
    public NamespaceUriNodeTest(String namespaceUri) {
        this.namespaceUri = namespaceUri;
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public boolean matches(XmlTreeNode n) {
        // Node kinds whose hasName is false are rejected before getName is read, so they never
        // match.
        if (n.getNodeKind().hasName()) {
            return NsSupport.isSameNamespace(n.getName().getNamespaceURI(), namespaceUri);
        } else {
            return false;
        }
    }

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // Returning false keeps the axes from skipping this test as a no-op.
        return false;
    }

}
