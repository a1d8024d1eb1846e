/*
 * Yields every descendant of a node in document order, depth first, and uses the pending list of
 * cursor clones as a stack.
 */
package com.tibco.xml.xpath.util;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.XmlNodeTest;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Implements the descendant axis for cursors.
 */
public class XmlCursorDescendantAxisIterator implements Iterator {
  private LinkedList pending = new LinkedList();

  public XmlCursorDescendantAxisIterator(XmlCursor arg, XmlNodeTest nodeTest) {
    // Walking from the last child backwards and pushing each child to the front leaves the first
    // child at the head of the list; for children B, C and D the list becomes B, C, D.
    if (arg.hasChildren()) {
      // queue clones of the children, then move arg back to where it was
      if (!arg.moveToLastChild()) {
        throw new RuntimeException();
      }
      do {
        pending.addFirst(arg.clone());
      } while (arg.moveToPrecedingSibling());
      if (!arg.moveToParent()) {
        throw new RuntimeException();
      }
    }
  }

  public boolean hasNext() {
    return !pending.isEmpty();
  }
  
  /**
   * Each cursor taken off the list pushes its own children ahead of the remaining siblings, which
   * gives preorder. For example, a start node with children B (which holds C) and D yields B, C,
   * D.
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
      // rvNode is moved back so that the returned cursor points at the node just taken off the
      // list, not at its last child.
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
