package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An {@link XmlNodeTest} that tests if a node is suitable for
 * the attribute axis.
 */
public final class AxisAttributeXmlNodeTest implements XmlNodeTest {
  /** @return an instance of this class */
  public static AxisAttributeXmlNodeTest getInstance() {
    return instance;
  }

  private static final AxisAttributeXmlNodeTest instance = new AxisAttributeXmlNodeTest();

  /** Private to enforce Singleton */
  private AxisAttributeXmlNodeTest() {
  }

  /**
   * Null throws NullPointerException. Only attribute nodes pass; namespace nodes have their own
   * kind and are left to the namespace axis test.
   */
  public boolean matches(XmlTreeNode node) {
    if (node == null) {
      throw new NullPointerException(XmlTreeNode.class.getName());
    }

    return node.getNodeKind() == XmlNodeKind.ATTRIBUTE;
  }

  public boolean isNoOp() {
    return false;
  }

}
