package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An {@link XmlNodeTest} that tests if a node of the given kind has the given
 * local name, in any namespace (*:localName).
 */
public final class LocalNameNodeKindXmlNodeTest implements XmlNodeTest {

  private final String localName;

  private final XmlNodeKind nodeKind;

  /** @param localName The local name to test on */
  public LocalNameNodeKindXmlNodeTest(String localName, XmlNodeKind nodeKind) {
    if (localName == null) {
      throw new NullPointerException(String.class.getName());
    }

    if (nodeKind == null) {
      throw new NullPointerException(XmlNodeKind.class.getName());
    }

    this.localName = localName;
    this.nodeKind = nodeKind;
  }

  /**
   * The kind is checked first and the namespace is ignored. A node of the right kind with no name
   * never matches. Local names are compared with equals.
   */
  public boolean matches(XmlTreeNode node) {
    if (node == null) {
      throw new NullPointerException(XmlTreeNode.class.getName());
    }

    if (node.getNodeKind() == nodeKind) {
      ExpandedName nodeName = node.getName();

      if (nodeName != null) {
        return nodeName.getLocalName().equals(localName);
      }
    }
    return false;
  }

  public boolean isNoOp() {
    return false;
  }

}
