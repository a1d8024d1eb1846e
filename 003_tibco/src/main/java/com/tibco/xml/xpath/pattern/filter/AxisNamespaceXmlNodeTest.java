/*
 * A shared, stateless node test that accepts a tree node only when its kind is NAMESPACE. The
 * single instance comes from getInstance, and the private constructor prevents any other from
 * being created.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * <p>
 * <code>AxisNamespaceXmlNodeTest</code> returns true if node kind is {@link XmlNodeKind#NAMESPACE NAMESPACE}.
 * <p>
 */
public final class AxisNamespaceXmlNodeTest implements XmlNodeTest {
 

    // static field(s)
    // ===============================================================
    

    private static final AxisNamespaceXmlNodeTest INSTANCE = new AxisNamespaceXmlNodeTest();
    

    // static method(s)
    // ===============================================================
    

    public static AxisNamespaceXmlNodeTest getInstance() {
        // One object serves every caller because the test holds no state.
        return INSTANCE;
    }
    

    // constructor(s)
    // ===============================================================
    

    private AxisNamespaceXmlNodeTest() {
        super();
    }
    

    // method(s)
    // ===============================================================
    

    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public boolean matches(final XmlTreeNode node) {
        if (null == node) {
            // A null node throws, with the node type's class name as the message, rather than
            // returning false.
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        // Kinds are compared by identity, so an ELEMENT or ATTRIBUTE node returns false and only
        // the NAMESPACE constant returns true.
        if (node.getNodeKind() == XmlNodeKind.NAMESPACE) {
            return true;
        }
        return false;
    }
    
    
    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // This is not a no-op, because matches rejects every kind other than NAMESPACE.
        return false;
    }
}
