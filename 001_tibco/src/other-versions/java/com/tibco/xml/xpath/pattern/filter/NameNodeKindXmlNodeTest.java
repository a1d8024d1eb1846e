package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An {@link XmlNodeTest} that tests if a node of the given kind has the given
 * expanded name.
 */
public final class NameNodeKindXmlNodeTest implements XmlNodeTest {

  private final ExpandedName name;

  private final XmlNodeKind nodeKind;

  /** @param name The name to test on */
  public NameNodeKindXmlNodeTest(ExpandedName name, XmlNodeKind nodeKind) {
    if (name == null) {
      throw new NullPointerException(ExpandedName.class.getName());
    }

    if (nodeKind == null) {
      throw new NullPointerException(XmlNodeKind.class.getName());
    }

    this.name = name;
    this.nodeKind = nodeKind;
  }

  public boolean matches(XmlTreeNode node) {
    if (node == null) {
      throw new NullPointerException(XmlTreeNode.class.getName());
    }

    if (node.getNodeKind() == nodeKind) {
      ExpandedName nodeName = node.getName();

      // Identity comparison means equal strings held as distinct objects do not match, so both
      // names' parts must come from one shared source.
      if (nodeName != null) {
        // name parts are compared by identity
        return nodeName.localName == name.localName && nodeName.namespaceURI == name.namespaceURI;
      }
    }
    return false;
  }

  public boolean isNoOp() {
    return false;
  }

}
