/*
 * A shared, stateless node test that rejects every non-null node, throws NullPointerException on
 * null, and does not report itself as a no-op.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * The node test that matches no node.
 */
public final class NoNodeNodeTestXmlNodeTest implements XmlNodeTest {

    /**
     * The instance is created eagerly and the constructor is private, so getInstance is the only
     * way to obtain it.
     */
    private static final NoNodeNodeTestXmlNodeTest instance = new NoNodeNodeTestXmlNodeTest();
    public static NoNodeNodeTestXmlNodeTest getInstance() {
        return instance;
    }

    private NoNodeNodeTestXmlNodeTest() {
        // nothing to do
    }

    public boolean matches(XmlTreeNode contextNode) {
        if (contextNode == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        return false;
    }

    public boolean isNoOp() {
        return false;
    }

}
