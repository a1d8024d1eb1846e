/*
 * A node test that accepts a tree node whose kind equals a configured kind and whose expanded name
 * has the same local name and namespace URI as a configured name. Both values are set once in the
 * constructor and must be non-null.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * <p>
 * <code>NameNodeKindXmlNodeTest</code> implements the following behavior:
 * <pre>
 * final XmlTreeNode node = ...;
 * return (null != node) &&
 *     node.getNodeKind() == nodeKind &&
 *     (null != node.getName()) &&
 *     (node.getName().localName == name.localName) &&
 *     (node.getName().namespaceURI == name.namespaceURI);
 * </pre>
 * <p>
 */
public final class NameNodeKindXmlNodeTest implements XmlNodeTest {


	// field(s)
	// ===============================================================
 	 

	private final ExpandedName name;
	/**
	 * This is checked before the name, so nodes of other kinds never have their name read.
	 */
	private final XmlNodeKind nodeKind;
	 
	 
	// constructor(s)
	// ===============================================================
	 

	public NameNodeKindXmlNodeTest(final ExpandedName name,
								   final XmlNodeKind nodeKind) {
		super();
 		// Null arguments throw here, so matches can dereference name and nodeKind without further
 		// checks.
 		if (null == name) {
 			throw new NullPointerException(ExpandedName.class.getName());
 		}
 		if (null == nodeKind) {
 			throw new NullPointerException(XmlNodeKind.class.getName());
 		}
		this.name = name;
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
 	 	// A node of the wrong kind returns false without its name being read.
 	 	if (node.getNodeKind() == this.nodeKind) {
 	 		final ExpandedName nodeName = node.getName();
 	 		// An unnamed node of the right kind falls through to false.
 	 		if (null != nodeName) {
 	 			// Both parts are compared with ==, which for object fields means reference
 	 			// identity. The node's local name and namespace URI must therefore be the same
 	 			// objects as those in the configured name, not merely equal text.
 	 			return
 	 				(nodeName.localName == this.name.localName) &&
 	 				(nodeName.namespaceURI == this.name.namespaceURI);
 	 		}
 	 	}
 	 	return false;
	}
    
    
    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // This is not a no-op, because matches depends on both the kind and the full name.
        return false;
    }
}
