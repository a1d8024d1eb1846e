/*
 * A shared, stateless node test that accepts every non-null node and reports itself as a no-op. A
 * null node still raises NullPointerException naming XmlTreeNode.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * The node test that tests for any node kind.
 */
public final class AnyNodeKindXmlNodeTest implements XmlNodeTest {

    /**
     * The instance is created eagerly and the constructor is private, so getInstance always
     * returns this same object.
     */
    private static final AnyNodeKindXmlNodeTest instance = new AnyNodeKindXmlNodeTest();
    public static AnyNodeKindXmlNodeTest getInstance() {
        return instance;
    }

    private AnyNodeKindXmlNodeTest() {
        // nothing to do
    }

    public boolean matches(XmlTreeNode contextNode) {
        if (contextNode == null) {
            throw new NullPointerException(XmlTreeNode.class.getName());
        }
        return true;
    }

    public boolean isNoOp() {
        return true;
    }

}
