package com.tibco.xml.xpath.pattern.filter;

import com.tibco.xml.data.primitive.NsSupport;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An {@link XmlNodeTest} that tests if a node of the given
 * {@link XmlNodeKind} is in namespace 'ns'.
 */
public final class NamespaceUriNodeKindXmlNodeTest implements XmlNodeTest {
  private final String namespaceUri;

  private final XmlNodeKind nodeKind;

  /** @param namespaceUri The namespace to test on */
  public NamespaceUriNodeKindXmlNodeTest(String namespaceUri, XmlNodeKind nodeKind) {
    if (namespaceUri == null) {
      throw new NullPointerException(String.class.getName());
    }

    if (nodeKind == null) {
      throw new NullPointerException(XmlNodeKind.class.getName());
    }

    this.namespaceUri = namespaceUri;
    this.nodeKind = nodeKind;
  }

  public boolean matches(XmlTreeNode node) {
    if (node == null) {
      throw new NullPointerException(XmlTreeNode.class.getName());
    }

    // The kind is checked first, so nodes of other kinds never reach the name lookup. Namespaces
    // are compared through NsSupport.isSameNamespace rather than String.equals.
    if (node.getNodeKind() == nodeKind) {
      return NsSupport.isSameNamespace(node.getName().getNamespaceURI(), namespaceUri);
    }
    return false;
  }

  public boolean isNoOp() {
    return false;
  }
}
