/*
 * Provides one shared node test per node kind, held in public constants, each matching a node
 * whose kind is the same object as its own. The lookup method maps a kind to its constant, so
 * callers reuse these instances rather than building new ones.
 */
package com.tibco.xml.xpath.pattern.filter;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * An {@link XmlNodeTest} that tests if a node is of a given
 * {@link XmlNodeKind}.
 */
public final class NodeKindXmlNodeTest implements XmlNodeTest {

  public static final XmlNodeTest DOCUMENT = new NodeKindXmlNodeTest(XmlNodeKind.DOCUMENT);

  public static final XmlNodeTest ELEMENT = new NodeKindXmlNodeTest(XmlNodeKind.ELEMENT);

  public static final XmlNodeTest ATTRIBUTE = new NodeKindXmlNodeTest(XmlNodeKind.ATTRIBUTE);

  public static final XmlNodeTest COMMENT = new NodeKindXmlNodeTest(XmlNodeKind.COMMENT);

  public static final XmlNodeTest TEXT = new NodeKindXmlNodeTest(XmlNodeKind.TEXT);

  public static final XmlNodeTest PROCESSING_INSTRUCTION = new NodeKindXmlNodeTest(
      XmlNodeKind.PROCESSING_INSTRUCTION);

  public static final XmlNodeTest NAMESPACE = new NodeKindXmlNodeTest(XmlNodeKind.NAMESPACE);

  private final XmlNodeKind nodeKind;

  /**
   * Private, so the seven constants above are the only instances; the null check means matches
   * never compares against null.
   */
  private NodeKindXmlNodeTest(XmlNodeKind nodeKind) {
    if (nodeKind == null) {
      throw new NullPointerException(StripQualifiers.strip(XmlNodeKind.class.getName()));
    }

    this.nodeKind = nodeKind;
  }

  public boolean matches(XmlTreeNode node) {
    if (node == null) {
      throw new NullPointerException(XmlTreeNode.class.getName());
    }

    // Kinds are compared by identity with ==, so a match needs the node to return the very
    // constant stored here.
    return nodeKind == node.getNodeKind();
  }

  public boolean isNoOp() {
    return false;
  }

  /**
   * Returns the shared constant for the seven kinds checked below; a null kind throws
   * NullPointerException instead.
   */
  public static XmlNodeTest lookup(XmlNodeKind nodeKind) {
    if (nodeKind == null) {
      throw new NullPointerException(XmlNodeKind.class.getName());
    }

    if (nodeKind == XmlNodeKind.ELEMENT) {
      return ELEMENT;
    }
    if (nodeKind == XmlNodeKind.ATTRIBUTE) {
      return ATTRIBUTE;
    }
    if (nodeKind == XmlNodeKind.NAMESPACE) {
      return NAMESPACE;
    }
    if (nodeKind == XmlNodeKind.DOCUMENT) {
      return DOCUMENT;
    }
    if (nodeKind == XmlNodeKind.COMMENT) {
      return COMMENT;
    }
    if (nodeKind == XmlNodeKind.TEXT) {
      return TEXT;
    }
    if (nodeKind == XmlNodeKind.PROCESSING_INSTRUCTION) {
      return PROCESSING_INSTRUCTION;
    }

    // Any kind other than these seven is rejected and named in the message.
    throw new IllegalArgumentException(nodeKind.toString());
  }
}
