package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An {@link XmlNodeTest} that tests if a node is suitable for
 * the child axis.
 */
public final class AxisChildXmlNodeTest implements XmlNodeTest {
  /** @return an instance of this class */
  public static AxisChildXmlNodeTest getInstance() {
    return instance;
  }

  private static final AxisChildXmlNodeTest instance = new AxisChildXmlNodeTest();

  /** Private to enforce Singleton */
  private AxisChildXmlNodeTest() {
  }

  /**
   * The four kinds that can be children pass. Document, attribute and namespace nodes, and any
   * other kind, fall through to false.
   */
  public boolean matches(XmlTreeNode node) {
    if (node == null) {
      throw new NullPointerException(XmlTreeNode.class.getName());
    }

    XmlNodeKind nodeKind = node.getNodeKind();

    if (nodeKind == XmlNodeKind.ELEMENT)
      return true;

    if (nodeKind == XmlNodeKind.TEXT)
      return true;

    if (nodeKind == XmlNodeKind.COMMENT)
      return true;

    if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION)
      return true;

    return false;
  }

  public boolean isNoOp() {
    return false;
  }

}
