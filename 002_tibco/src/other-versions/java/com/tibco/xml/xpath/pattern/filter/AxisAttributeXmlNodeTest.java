package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An implementation of the node filter for the
 * attribute axis.  It agrees only to
 * nodes of <code>NodeKind.ATTRIBUTE</code> of whatever tree-walker universe happens
 * to be in use.
 */
public final class AxisAttributeXmlNodeTest implements XmlNodeTest {
    
    /**
     * Stateless shared instance; the private constructor leaves getInstance as the only source.
     */
    private static final AxisAttributeXmlNodeTest instance = new AxisAttributeXmlNodeTest();
    public static AxisAttributeXmlNodeTest getInstance() {
        return instance;
    }
    
    private AxisAttributeXmlNodeTest() {
        // nothing to do
    }

    /**
     * Matches only attribute nodes. A null node throws NullPointerException carrying the
     * XmlTreeNode class name.
     */
    public boolean matches(XmlTreeNode contextNode) {
        if (contextNode == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        if (contextNode.getNodeKind() == XmlNodeKind.ATTRIBUTE) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isNoOp() {
        return false;
    }

}
