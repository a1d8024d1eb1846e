/*
 * A shared, stateless node test that accepts a tree node only when its kind is ATTRIBUTE. The
 * single instance comes from getInstance, and the private constructor prevents any other from
 * being created.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * <p>
 * <code>AxisAttributeXmlNodeTest</code> returns true if node kind is {@link XmlNodeKind#ATTRIBUTE ATTRIBUTE}.
 * <p>
 */
public final class AxisAttributeXmlNodeTest implements XmlNodeTest {


    // static field(s)
    // ===============================================================


    private static final AxisAttributeXmlNodeTest INSTANCE = new AxisAttributeXmlNodeTest();


    // static method(s)
    // ===============================================================


    public static AxisAttributeXmlNodeTest getInstance() {
        // One object serves every caller because the test holds no state.
        return INSTANCE;
    }


    // constructor(s)
    // ===============================================================


    private AxisAttributeXmlNodeTest() {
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
        // Kinds are compared by identity, so an ELEMENT or NAMESPACE node returns false and only
        // the ATTRIBUTE constant returns true.
        if (node.getNodeKind() == XmlNodeKind.ATTRIBUTE) {
            return true;
        }
        return false;
    }
    
    
    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // This is not a no-op, because matches rejects every kind other than ATTRIBUTE.
        return false;
    }
}
