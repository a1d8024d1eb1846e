/*
 * Adapts an XmlNavigatorNodeTest to the XmlNodeTest interface by pairing it with a fixed
 * XmlNavigator, so callers can test tree nodes without supplying the navigator each time.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.XmlNavigator;
import com.tibco.xml.data.primitive.XmlNavigatorNodeTest;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * A node test created from an XmlNavigatorNodeTest.
 */
public class XmlNodeTestOnXmlNavigatorNodeTest implements XmlNodeTest {
  
  private final XmlNavigatorNodeTest navigatorNodeTest;
  private final XmlNavigator navigator;
  
  public XmlNodeTestOnXmlNavigatorNodeTest(XmlNavigatorNodeTest navigatorNodeTest, XmlNavigator navigator) {
    this.navigatorNodeTest = navigatorNodeTest;
    this.navigator = navigator;
  }

  public boolean matches(XmlTreeNode item) {
    // The navigator given at construction is passed to the wrapped test on every call.
    return navigatorNodeTest.matches(item, navigator);
  }

  public boolean isNoOp() {
    return navigatorNodeTest.isNoOp();
  }

}
