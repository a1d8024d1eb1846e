/*
 * A node test that accepts a tree node whose kind equals a configured kind and whose namespace URI
 * NsSupport.isSameNamespace judges to be the same as a configured URI. The local name is ignored.
 * The URI and kind are fixed at construction, and neither may be null.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.NsSupport;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * <p>
 * <code>NamespaceUriNodeKindXmlNodeTest</code> implements the following behavior:
 * <pre>
 * final XmlTreeNode node = ...;
 * return (null != node) &&
 *     node.getNodeKind() == nodeKind && 
 *     NsSupport.isSameNamespace(node.getName().getNamespaceURI(), this.namespaceUri); 
 * </pre>
 * <p>
 */
public final class NamespaceUriNodeKindXmlNodeTest implements XmlNodeTest {
  

	// field(s)
	// ===============================================================
 	 

    private final String namespaceUri;
    /**
     * This is compared by identity with the node's kind before any namespace work is done.
     */
    private final XmlNodeKind nodeKind;
	

	// constructor(s)
	// ===============================================================
	 

    public NamespaceUriNodeKindXmlNodeTest(final String namespaceUri,
    									   final XmlNodeKind nodeKind) {
        super();
 		// Both arguments are rejected eagerly when null, so the namespace comparison always
 		// receives a non-null configured URI.
 		if (null == namespaceUri) {
 			throw new NullPointerException(String.class.getName());
 		}
 		if (null == nodeKind) {
 			throw new NullPointerException(XmlNodeKind.class.getName());
 		}
        this.namespaceUri = namespaceUri;
        this.nodeKind = nodeKind;
    }
	 

	// method(s)
	// ===============================================================
	 

	/**
	 * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
	 */
	public boolean matches(final XmlTreeNode node) {
		if (null == node) {
			throw new NullPointerException(XmlTreeNode.class.getName());
		}
        // Only nodes of the configured kind reach the namespace comparison. This path reads
        // node.getName() without a null check, so a node of that kind is expected to carry a name.
        if (node.getNodeKind() == this.nodeKind) {
            return NsSupport.isSameNamespace(
            	node.getName().getNamespaceURI(), this.namespaceUri);
        }
        return false;
	}
    
    
    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // This is not a no-op, because matches depends on both the kind and the namespace.
        return false;
    }
}
