/*
 * Adapts a navigator-based node test to the tree-node test interface by pairing it with one fixed
 * navigator, so that it can be passed wherever an XmlNodeTest is expected.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

public class XmlNodeTestOnXmlNavigatorNodeTest implements XmlNodeTest {

    private final XmlNavigatorNodeTest nodeTest;

    private final XmlNavigator navigator;

    public XmlNodeTestOnXmlNavigatorNodeTest(XmlNavigatorNodeTest nodeTest, XmlNavigator navigator) {
        this.nodeTest = nodeTest;
        this.navigator = navigator;
    }

    ///////////////////////////////////////////////////////////////////
    // XmlNodeTest
    ///////////////////////////////////////////////////////////////////

    public boolean matches(XmlTreeNode node) {
        // The tree node is handed to the navigator test as the navigator's node object.
        return this.nodeTest.matches(node, this.navigator);
    }

    public boolean isNoOp() {
        return this.nodeTest.isNoOp();
    }
}
