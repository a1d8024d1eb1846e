package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * A node test that admits all nodes, i.e. it is a no-op.
 */
public class AnyNodeTest implements XmlNodeTest {

    /**
     * Stateless, so one shared instance serves everyone; the private constructor keeps it the only
     * one.
     */
    private static final XmlNodeTest INSTANCE = new AnyNodeTest();

    /**
     * Get the node test that matches anything.
     * 
     * @return the singleton instance of this class
     */
    public static XmlNodeTest getInstance() {
        return INSTANCE;
    }

    private AnyNodeTest() {
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode)
     */
    public boolean matches(XmlTreeNode node) {
        return true;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.data.primitive.XmlNodeTest#isNoOp()
     */
    public boolean isNoOp() {
        // Consistent with matches, which accepts every node.
        return true;
    }

}
