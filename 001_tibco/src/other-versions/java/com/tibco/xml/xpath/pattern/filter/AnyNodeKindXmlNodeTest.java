package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An {@link XmlNodeTest} that matches a node of any kind.
 */
public final class AnyNodeKindXmlNodeTest implements XmlNodeTest {
  /** @return an instance of this class */
  public static AnyNodeKindXmlNodeTest getInstance() {
    return instance;
  }

  private static final AnyNodeKindXmlNodeTest instance = new AnyNodeKindXmlNodeTest();

  /** Private to enforce Singleton */
  private AnyNodeKindXmlNodeTest() {
  }

  /**
   * Null still throws, keeping the contract shared by every test here; any non-null node matches,
   * whatever its kind.
   */
  public boolean matches(XmlTreeNode node) {
    if (node == null) {
      throw new NullPointerException(XmlTreeNode.class.getName());
    }

    return true;
  }

  /**
   * The only test here that always reports a no-op; a union reports one only when both sides do.
   */
  public boolean isNoOp() {
    return true;
  }
}
