package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An implementation of the node filter for the
 * child axis.  It agrees only to
 * nodes of <code>NodeKind.ELEMENT</code>,
 * <code>NodeKind.TEXT</code>,
 * <code>NodeKind.COMMENT</code>,
 * <code>NodeKind.PROCESSING_INSTRUCTION</code> of whatever tree-walker universe is in use.
 */
public final class AxisChildXmlNodeTest implements XmlNodeTest {
    
    /**
     * Stateless shared instance; the private constructor leaves getInstance as the only source.
     */
    private static final AxisChildXmlNodeTest instance = new AxisChildXmlNodeTest();
    public static AxisChildXmlNodeTest getInstance() {
        return instance;
    }
    
    private AxisChildXmlNodeTest() {
        // nothing to do
    }

    /**
     * Accepts element, text, comment and processing-instruction nodes. Every other kind, such as
     * attribute, namespace or document, is rejected. A null node throws NullPointerException.
     */
    public boolean matches(XmlTreeNode contextNode) {
        if (contextNode == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        XmlNodeKind nodeKind = contextNode.getNodeKind();
        if (nodeKind == XmlNodeKind.ELEMENT) {
            return true;
        } else if (nodeKind == XmlNodeKind.TEXT) {
            return true;
        } else if (nodeKind == XmlNodeKind.COMMENT) {
            return true;
        } else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNoOp() {
        return false;
    }

}
