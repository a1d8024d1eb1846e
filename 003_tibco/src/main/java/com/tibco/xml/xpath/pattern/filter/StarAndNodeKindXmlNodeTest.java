package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * <p>
 * <code>StarAndNodeKindXmlNodeTest</code> implements the following behavior:
 * <pre>
 * final XmlTreeNode node = ...;
 * if (null == node) {
 *     throw new NullPointerException(XmlTreeNode.class.getName());
 * }
 * final Kind kind = node.getNodeKind();
 * return (kind != XmlNodeKind.DOCUMENT)
 *     && (kind != XmlNodeKind.TEXT)
 *     && (kind != XmlNodeKind.COMMENT)
 *     && (kind != XmlNodeKind.PROCESSING_INSTRUCTION)
 *     && (kind == this.nodeKind);
 * </pre>
 * <p>
 */
public final class StarAndNodeKindXmlNodeTest implements XmlNodeTest {


	// field(s)
	// ===============================================================
 	 

	private final XmlNodeKind nodeKind;
	
	
	// constructor(s)
	// ===============================================================
	 
	 
    public StarAndNodeKindXmlNodeTest(final XmlNodeKind nodeKind) {
        super();
        // nodeKind is stored without a null check.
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
        final XmlNodeKind kind = node.getNodeKind();
        // These four kinds return false before nodeKind is consulted. A test built with, for
        // example, TEXT never matches; only kinds outside these four can.
        if (kind == XmlNodeKind.DOCUMENT) {
            return false;
        } else if (kind == XmlNodeKind.TEXT) {
            return false;
        } else if (kind == XmlNodeKind.COMMENT) {
            return false;
        } else if (kind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return false;
        } else if (kind == this.nodeKind) {
            return true;
        } else {
            return false;
        }
    }

    
    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        return false;
    }
}
