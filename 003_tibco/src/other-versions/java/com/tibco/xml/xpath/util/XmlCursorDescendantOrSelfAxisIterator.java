/*
 * Does the same depth-first walk as the descendant iterator, but queues the start node itself
 * first, so the first call to next returns that node and later calls return its subtree in
 * document order.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Implements the descendant or self axis for cursors.
 */
public class XmlCursorDescendantOrSelfAxisIterator implements Iterator {
  private LinkedList pending = new LinkedList();

  public XmlCursorDescendantOrSelfAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    pending.addFirst(arg.clone()); // clone to avoid mutating arg
  }

  public boolean hasNext() {
    return !pending.isEmpty();
  }
  
  /**
   * Children are pushed from last to first so that the first child comes next; the cursor then
   * returns to its parent so it still points at the node being returned.
   */
  public Object next() {
    XmlCursor rvNode = (XmlCursor) pending.removeFirst();
    if (rvNode.hasChildren()) {
      if (!rvNode.moveToLastChild()) {
        throw new RuntimeException();
      }
      do {
        pending.addFirst(rvNode.clone());
      } while (rvNode.moveToPrecedingSibling());
      if (!rvNode.moveToParent()) {
        throw new RuntimeException();
      }
    }
    return rvNode;
  }
  
  public void remove() {
    throw new UnsupportedOperationException();
  }
}
