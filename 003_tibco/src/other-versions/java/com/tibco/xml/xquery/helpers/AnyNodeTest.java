/*
 * Shared stateless node test whose matches accepts every node and which reports itself as a no-op;
 * callers obtain the single instance through getInstance.
 */
package com.tibco.xml.xquery.helpers;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

public class AnyNodeTest implements XmlNodeTest {
    private static final XmlNodeTest instance = new AnyNodeTest();

    private AnyNodeTest() {
    }
    
    public static XmlNodeTest getInstance() {
        return instance;
    }
    
    public boolean matches(XmlTreeNode node) {
        return true;
    }

    public boolean isNoOp() {
        return true;
    }
}
