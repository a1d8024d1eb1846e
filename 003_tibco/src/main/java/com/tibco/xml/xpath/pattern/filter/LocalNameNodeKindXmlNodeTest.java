/*
 * A node test that accepts a tree node when its kind equals a configured kind and the local part
 * of its name equals a configured local name. The namespace part of the name is never consulted.
 * Both values are fixed at construction and neither may be null.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * <p>
 * <code>LocalNameNodeKindXmlNodeTest</code> implements the following behavior:
 * <pre>
 * final XmlTreeNode node = ...;
 * return (null != node) &&
 *     node.getNodeKind() == nodeKind &&
 *     (null != node.getName()) &&
 *     node.getName().getLocalName().equals(localName);
 * </pre>
 * <p>
 */
public final class LocalNameNodeKindXmlNodeTest implements XmlNodeTest {


	// field(s)
	// ===============================================================
 	 

	private final String localName;
	/**
	 * This is compared by identity against the node's kind before the name is examined.
	 */
	private final XmlNodeKind nodeKind;
	 
	 
	// constructor(s)
	// ===============================================================
	 

	public LocalNameNodeKindXmlNodeTest(final String localName,
										final XmlNodeKind nodeKind) {
		super();
 		// Both arguments are checked eagerly, so matches never meets a null localName or nodeKind.
 		if (null == localName) {
 			throw new NullPointerException(String.class.getName());
 		}
 		if (null == nodeKind) {
 			throw new NullPointerException(XmlNodeKind.class.getName());
 		}
		this.localName = localName;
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
 	 	// Kind is tested first, so a node of another kind returns false without its name being
 	 	// read. For example, with ("item", ELEMENT), an ELEMENT named item in any namespace
 	 	// matches, but an ATTRIBUTE named item does not.
 	 	if (node.getNodeKind() == this.nodeKind) {
 	 		final ExpandedName name = node.getName();
 	 		// A node of the right kind that has no name falls through to false.
 	 		if (null != name) {
	 	 		return name.getLocalName().equals(this.localName);
 	 		}
 	 	}
 	 	return false;
	}
    
    
    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // This is not a no-op, because matches depends on both the kind and the local name.
        return false;
    }
}
