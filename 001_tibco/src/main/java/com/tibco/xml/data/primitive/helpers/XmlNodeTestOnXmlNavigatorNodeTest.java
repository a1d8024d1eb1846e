/*
 * Adapts a navigator-based node test to the XmlNodeTest interface by keeping the test together
 * with the navigator it runs on, so callers can test tree nodes without passing a navigator.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Changes an XmlNavigatorNodeTest into an XmlNodeTest using an
 * XmlNavigator.
 * 
 */
public class XmlNodeTestOnXmlNavigatorNodeTest
    implements XmlNodeTest
{

    /** @see XmlNodeTest#matches(com.tibco.xml.data.primitive.XmlTreeNode) */
    public boolean matches(XmlTreeNode node)
    {
        // The tree node is handed straight to the navigator test together with the stored
        // navigator.
        return navigatorTest.matches(node, navigator);
    }

    /** @see XmlNodeTest#isNoOp() */
    public boolean isNoOp()
    {
        return navigatorTest.isNoOp();
    }
    
    private final XmlNavigatorNodeTest navigatorTest;
    private final XmlNavigator navigator;
    
    public XmlNodeTestOnXmlNavigatorNodeTest(final XmlNavigatorNodeTest navigatorTest,
                                             final XmlNavigator navigator)
    {
        this.navigatorTest = navigatorTest;
        this.navigator = navigator;
    }

}
