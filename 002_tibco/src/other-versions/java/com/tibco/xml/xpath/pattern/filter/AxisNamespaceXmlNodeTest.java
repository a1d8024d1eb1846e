package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An implementation of the node filter for the
 * namespace axis.  It agrees only to
 * nodes of <code>NodeKind.NAMESPACE</code> of whatever tree-walker universe happens
 * to be in use.
 */
public final class AxisNamespaceXmlNodeTest implements XmlNodeTest {
    
    /**
     * Stateless shared instance; the private constructor leaves getInstance as the only source.
     */
    private static final AxisNamespaceXmlNodeTest instance = new AxisNamespaceXmlNodeTest();
    public static AxisNamespaceXmlNodeTest getInstance() {
        return instance;
    }
    
    private AxisNamespaceXmlNodeTest() {
        // nothing to do
    }

    /**
     * Matches only namespace nodes. A null node throws NullPointerException carrying the
     * XmlTreeNode class name.
     */
    public boolean matches(XmlTreeNode contextNode) {
        if (contextNode == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        if (contextNode.getNodeKind() == XmlNodeKind.NAMESPACE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNoOp() {
        return false;
    }

}
