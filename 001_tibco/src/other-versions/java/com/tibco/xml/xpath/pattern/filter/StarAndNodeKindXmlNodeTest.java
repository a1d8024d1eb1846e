package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An {@link XmlNodeTest} that tests if a node with any name is of the given
 * kind; document, text, comment and processing instruction nodes never match.
 */
public final class StarAndNodeKindXmlNodeTest implements XmlNodeTest {

  /** The node kind to match */
  private final XmlNodeKind nodeKind;

  /**
   * @param nodeKind the node kind to match
   */
  public StarAndNodeKindXmlNodeTest(XmlNodeKind nodeKind) {
    this.nodeKind = nodeKind;
  }

  public boolean matches(XmlTreeNode node) {
    if (node == null) {
      throw new NullPointerException(XmlTreeNode.class.getName());
    }

    // Document, text, comment and processing instruction nodes are rejected before the kind
    // comparison. A test built with one of those kinds therefore matches nothing.
    XmlNodeKind eventNodeKind = node.getNodeKind();

    if (eventNodeKind == XmlNodeKind.DOCUMENT)
      return false;

    if (eventNodeKind == XmlNodeKind.TEXT)
      return false;

    if (eventNodeKind == XmlNodeKind.COMMENT)
      return false;

    if (eventNodeKind == XmlNodeKind.PROCESSING_INSTRUCTION)
      return false;

    if (eventNodeKind == nodeKind)
      return true;

    return false;
  }

  public boolean isNoOp() {
    return false;
  }

}
