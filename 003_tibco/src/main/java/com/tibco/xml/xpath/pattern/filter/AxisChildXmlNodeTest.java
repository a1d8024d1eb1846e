package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * <p>
 * <code>AxisChildXmlNodeTest</code> returns true if node kind is one of the following kind:
 * <ul>
 * <li> {@link XmlNodeKind#ELEMENT ELEMENT}
 * <li> {@link XmlNodeKind#TEXT TEXT}
 * <li> {@link XmlNodeKind#COMMENT COMMENT}
 * <li> {@link XmlNodeKind#PROCESSING_INSTRUCTION PROCESSING_INSTRUCTION}
 * </ul>
 * <p>
 */
public final class AxisChildXmlNodeTest implements XmlNodeTest {


    // static field(s)
    // ===============================================================


    private static final AxisChildXmlNodeTest INSTANCE = new AxisChildXmlNodeTest();


    // static method(s)
    // ===============================================================


    public static AxisChildXmlNodeTest getInstance() {
        // Shared instance; the test holds no state.
        return INSTANCE;
    }


    // constructor(s)
    // ===============================================================


    private AxisChildXmlNodeTest() {
        super();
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
        // Attribute, namespace and document nodes are never children in the XPath data model, so
        // only the four kinds below pass. Kinds are compared by identity.
        XmlNodeKind nodeKind = node.getNodeKind();
        if (nodeKind == XmlNodeKind.ELEMENT) {
            return true;
        } else if (nodeKind == XmlNodeKind.TEXT) {
            return true;
        } else if (nodeKind == XmlNodeKind.COMMENT) {
            return true;
        } else if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
            return true;
        }
        return false;
    }
    
    
    /**
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // Not a no-op, because attribute, namespace and document nodes are rejected.
        return false;
    }
}
