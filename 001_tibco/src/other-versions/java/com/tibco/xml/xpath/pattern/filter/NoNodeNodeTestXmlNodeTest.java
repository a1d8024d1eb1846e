package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An {@link XmlNodeTest} that matches no node.
 */
public final class NoNodeNodeTestXmlNodeTest implements XmlNodeTest {
  /** @return An instance of this class */
  public static NoNodeNodeTestXmlNodeTest getInstance() {
    return instance;
  }

  private static final NoNodeNodeTestXmlNodeTest instance = new NoNodeNodeTestXmlNodeTest();

  /** Private to enforce singleton */
  private NoNodeNodeTestXmlNodeTest() {
    // Nothing
  }

  /**
   * Null still throws, as in the other tests. Every non-null node is rejected.
   */
  public boolean matches(XmlTreeNode node) {
    if (node == null) {
      throw new NullPointerException(XmlTreeNode.class.getName());
    }

    return false;
  }

  /**
   * Not a no-op: it removes every node rather than passing them all.
   */
  public boolean isNoOp() {
    return false;
  }

}
