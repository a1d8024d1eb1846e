package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An {@link XmlNodeTest} that tests if a node is suitable for
 * the namespace axis.
 */
public final class AxisNamespaceXmlNodeTest implements XmlNodeTest {
  /** @return an instance of this class */
  public static AxisNamespaceXmlNodeTest getInstance() {
    return instance;
  }

  private static final AxisNamespaceXmlNodeTest instance = new AxisNamespaceXmlNodeTest();

  /** Private to enforce Singleton */
  private AxisNamespaceXmlNodeTest() {
  }

  /**
   * Null throws NullPointerException. Only namespace-kind nodes pass, so attributes never match
   * and this test stays disjoint from the attribute axis test.
   */
  public boolean matches(XmlTreeNode node) {
    if (node == null) {
      throw new NullPointerException(XmlTreeNode.class.getName());
    }

    return node.getNodeKind() == XmlNodeKind.NAMESPACE;
  }

  public boolean isNoOp() {
    return false;
  }

}
