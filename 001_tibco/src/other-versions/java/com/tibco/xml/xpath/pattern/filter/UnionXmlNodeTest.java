package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An {@link XmlNodeTest} that checks if a node is either of two tests.
 */
public class UnionXmlNodeTest implements XmlNodeTest {
  private final XmlNodeTest left;

  private final XmlNodeTest right;

  public UnionXmlNodeTest(XmlNodeTest left, XmlNodeTest right) {
    this.left = left;
    this.right = right;
  }

  public boolean matches(XmlTreeNode node) {
    // Short-circuits: right is only consulted when left does not match. Null handling is left to
    // the two tests.
    return left.matches(node) || right.matches(node);
  }

  public boolean isNoOp() {
    // A no-op only when both sides are no-ops.
    return left.isNoOp() && right.isNoOp();
  }
}
