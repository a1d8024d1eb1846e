/*
 * Walks the preceding axis in reverse document order: the nodes before the start node, with its
 * ancestors skipped. node moves backwards through the tree, while ancestor tracks the nearest
 * ancestor not yet passed, so a parent reached by climbing is returned unless it equals that
 * ancestor.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;

/**
 * Preceding axis for cursors.
 */
public class XmlCursorPrecedingAxisIterator implements Iterator {
  private XmlCursor node;
  private XmlCursor ancestor;

  private XmlCursorPrecedingAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    // find the parent from a clone
    ancestor = (XmlCursor) arg.clone();
    ancestor.moveToParent();
    // node will be moved:
    node = (XmlCursor) arg.clone();
    if (!advance(node)) {
      node = null;
    }
  }
  
  public static Iterator create(XmlCursor arg, XmlNodeTest nodeTest) {
    return new XmlCursorPrecedingAxisIterator(arg, nodeTest);
  }
  
  public boolean hasNext() {
    if (node != null) {
      return true;
    } else {
      return false;
    }
  }
  
  public Object next() {
    XmlCursor rvNode = (XmlCursor) node.clone();
    if (!advance(node)) {
      node = null;
    }
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
  
  /**
   * Example: root R holds A (which holds A1 and A2) and then B. Starting from B, the order is A2,
   * A1, A. After that, R equals ancestor and is skipped, and the walk ends at the document node.
   */
  private boolean advance(XmlCursor node) {
    if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
      return false;
    }
    if (node.moveToPrecedingSibling()) {
      descendToLastLeaf(node);
      return true;
    } else {
      node.moveToParent();
      if (!node.equals(ancestor)) {
        return true;
      } else {
        // reached an ancestor: skip it and track the next one up
        if (ancestor.getNodeKind() != XmlNodeKind.DOCUMENT) {
          ancestor.moveToParent();
        }
        // ancestor stays on the document node once it gets there, so climbing up from the top
        // element meets it and the recursion returns false.
        return advance(node);
      }
    }
  }
  
  /**
   * Follows last children down to a leaf, so within a preceding sibling's subtree the deepest last
   * node comes first.
   */
  private static void descendToLastLeaf(XmlCursor node) {
    if (node.hasChildren()) {
      if (node.moveToLastChild()) {
        descendToLastLeaf(node);
      }
    }
    return;
  }
}
